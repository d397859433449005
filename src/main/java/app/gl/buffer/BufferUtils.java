/*
 * Allocates direct buffers in native byte order, sized in elements, as OpenGL calls expect for
 * client data.
 */
package app.gl.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.jetbrains.annotations.NotNull;

public final class BufferUtils {

    /*
     * 来自Egloo
     */

    @NotNull
    public static final ByteBuffer newByteBuffer(int size) {
        // 1 byte per element
        ByteBuffer buffer = ByteBuffer
                .allocateDirect(size * 1)
                .order(ByteOrder.nativeOrder());

        // Sets the limit to span the whole capacity, so a caller can fill or read the full buffer
        // at once.
        buffer.limit(buffer.capacity());

        return buffer;
    }

    @NotNull
    public static final FloatBuffer newFloatBuffer(int size) {
        // 4 bytes per float
        FloatBuffer buffer = newByteBuffer(size * 4)
                .asFloatBuffer();

        // The float view takes its byte order from the underlying buffer. For example, size 3
        // gives 12 bytes and a capacity of 3 floats.
        return buffer;
    }
}
