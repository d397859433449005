/*
 * Frees a buffer only when it also implements Releasable; any other Buffer passes through with no
 * effect.
 */
package app.gl.buffer;

import java.nio.Buffer;

import org.jetbrains.annotations.NotNull;

public final class BufferKt {

    /*
     * 来自Egloo
     */

    public static final void releaseBuffer(@NotNull Buffer buffer) {
        if (buffer instanceof Releasable) {
            ((Releasable) buffer).release();
        }
    }
}
