package app.core;

import de.talnolor.haconmap.view.MapView;

/**
 * Selects one overlay of the map and deselects all others (all of them for a null overlay), then
 * redraws the map.
 */
public final class SelectOverlayTask implements Runnable {
    public final SortedItemList overlays;
    public final MapView mapView;
    public final MapOverlay overlay;

    public SelectOverlayTask(SortedItemList overlays, MapView mapView, MapOverlay overlay) {
        this.overlays = overlays;
        this.mapView = mapView;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        for (MapOverlay item : overlays.reversedCopy()) {
            item.setSelected(item == overlay);
        }
        mapView.postInvalidate();
    }
}
