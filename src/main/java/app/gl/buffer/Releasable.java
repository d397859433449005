/*
 * Contract for objects that free their own resources when asked; releaseBuffer calls it.
 */
package app.gl.buffer;

public interface Releasable {
    public void release();
}
