package app.core;

/**
 * Receives clicks on the overlays of a map view.
 */
public interface OverlayClickListener {
}
