package app.core;

/**
 * Receives camera changes of a map view.
 */
public interface CameraChangeListener {
}
