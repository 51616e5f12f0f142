package app.core;

/**
 * An overlay whose clicks go to the map view's CustomOverlayClickListener instead of the map
 * component.
 */
public abstract class CustomOverlay extends MapOverlay {
}
