/*
 * Detects a long press on the map from raw touch events. A touch-down schedules a callback after
 * the system long-press timeout, and panning the map, lifting, cancelling or a further pointer
 * going down cancels it. When the callback fires, the touch pixel is converted to a geographic
 * point and passed to the touch target's owner as a long-click event.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.events.MapClickEvent;

/**
 * Simulates a long press listener on the map.
 */
public final class MapLongPressHandler {


    // Handler for delayed execution of the long press callback.
    public Handler handler;
    /**
     * Map centre seen at the last down or move event, used to tell a pan apart from a finger
     * resting still.
     */
    public GeoPoint lastPoint;
    public MapView mapView;

    public MapLongPressHandler(MapView mapView) {
        this.handler = new Handler(Looper.getMainLooper());
        this.mapView = mapView;
    }

    /**
     * When clickTarget is not null it must be a HaconMapComponent.MapTouchTarget, or the cast
     * throws; a null target sends nothing.
     */
    private void fireLongPress(MotionEvent event, TouchTarget clickTarget) {
        MapView.MapProjection mapProjection = mapView.projection;
        GeoPoint geoPoint = mapProjection.pixelToGeoPoint(event.getX(), event.getY(), mapProjection.getZoomLevel());
        if (clickTarget != null) {
            Location.LocationBuilder location = new Location.LocationBuilder();
            location.geoPoint = geoPoint;
            Location loc = location.build();
            HaconMapComponent.MapTouchTarget t = (HaconMapComponent.MapTouchTarget) clickTarget;
            if (t.owner.callback != null) {
                t.owner.callback.onMapLongClicked(new MapClickEvent(loc.requireGeoPoint(), true));
            }
        }
    }

    public final void handleTouch(final MotionEvent event, TouchTarget clickTarget) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The event is copied because the framework may reuse the original after dispatch; the
            // copy is recycled once the delayed task has run.
            final MotionEvent downEvent = MotionEvent.obtain(event);
            handler.postDelayed(() -> {
                fireLongPress(downEvent, clickTarget);
                downEvent.recycle();
            }, ViewConfiguration.getLongPressTimeout());
            lastPoint = mapView.getCenterPoint();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            GeoPoint geoPoint = mapView.getCenterPoint();
            if (geoPoint != null && !geoPoint.equals(lastPoint)) {
                // removeCallbacksAndMessages(null) clears every pending task on this handler, not
                // only the long press.
                handler.removeCallbacksAndMessages(null);
            }
            lastPoint = geoPoint;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacksAndMessages(null);
        } else if (event.getPointerCount() > 1) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
