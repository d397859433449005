/*
 * Abstract generic base typed by a BaseCallback subtype and built from one callback.
 */
package app.core.callback;

import org.jetbrains.annotations.NotNull;

public abstract class CallbackHolder<viewCallback extends BaseCallback> {
    public CallbackHolder(@NotNull BaseCallback callback) {
    }
}
