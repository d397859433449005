package widget.toast.util;

import android.content.Context;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;

/**
 * Short toasts; the caller shows the returned toast.
 */
public final class ToastUtils {
    /**
     * Not meant to be instantiated; use the static method.
     */
    private ToastUtils() {
    }

    @NotNull
    public static Toast makeText(@NotNull Context context, @NotNull CharSequence text) {
        // Always LENGTH_SHORT; nothing shows until the caller calls show().
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
