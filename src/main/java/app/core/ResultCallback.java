/*
 * Callback interface with one method that is handed a GeoJsonOverlay.
 */
package app.core;

public interface ResultCallback {
    void onResult(GeoJsonOverlay overlay);
}
