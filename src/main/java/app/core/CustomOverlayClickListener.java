/*
 * Receives the custom overlay that the user clicked on the map.
 */
package app.core;

public interface CustomOverlayClickListener {
    void onCustomOverlayClick(CustomOverlay overlay);
}
