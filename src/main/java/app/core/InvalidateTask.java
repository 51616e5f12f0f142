/*
 * Runnable that hides every overlay in a SortedItemList, asks the map view to redraw, and then
 * makes only the given overlay visible, if one was passed.
 */
package app.core;

import android.view.View;

import de.talnolor.haconmap.view.MapView;

import java.util.ArrayList;

public final class InvalidateTask implements Runnable {

    public final SortedItemList overlayList;
    public final MapView mapView;
    public final MapOverlay overlay;

    public InvalidateTask(SortedItemList overlayList, MapView mapView, MapOverlay overlay) {
        this.overlayList = overlayList;
        this.mapView = mapView;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        SortedItemList overlayList = this.overlayList;
        View mapView = this.mapView;
        ArrayList<MapOverlay> copy;
        // The loop walks the list returned by reversedCopy rather than overlayList itself, so
        // changes to overlayList cannot disturb it.
        copy = (ArrayList<MapOverlay>) overlayList.reversedCopy();
        for (MapOverlay item : copy) {
            item.setVisible(false);
        }
        if (mapView != null) {
            mapView.postInvalidate();
        }
        MapOverlay overlay = this.overlay;
        if (overlay != null) {
            overlay.setVisible(true);
        }
    }
}
