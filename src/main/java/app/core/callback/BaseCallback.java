package app.core.callback;

/**
 * Marker for the view side that a presenter (CallbackHolder) drives.
 */
public interface BaseCallback {
}
