package app.core;

/**
 * Receives clicks on the map of a map view.
 */
public interface MapClickListener {
}
