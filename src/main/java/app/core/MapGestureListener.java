/*
 * Turns gestures on a map view into map actions. A double tap zooms in one level around the tapped
 * point, scroll and fling move the map, and a confirmed single tap either goes to the topmost
 * touched overlay or reports a map click at the tapped coordinate. When the map is rotated, tap
 * events are first mapped through the settings' matrix, and scroll and fling deltas are rotated
 * back by the map rotation. Overlays are walked top first via reversedCopy, and only the
 * single-tap handler lets them react.
 */
package app.core;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;

public final class MapGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    public final MapView mapView;
    /**
     * Shared map state: the current rotation, the matrix applied to tap events when rotated, and
     * the scroller that drives flings.
     */
    public final MapConfig2 mapSettings;

    public MapGestureListener(MapView mapView, MapConfig2 mapSettings) {
        this.mapView = mapView;
        this.mapSettings = mapSettings;
    }

    /**
     * Every call clears the map's animation callback, so each handler drops any pending animation
     * listener before it acts, including calls made only for that side effect.
     */
    public MapView getMapView() {
        final MapView map = mapView;
        map.setMapAnimationCallback(null);
        return map;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        MotionEvent event = e;
        // When rotated, a copy of the event is transformed so the caller's event stays untouched;
        // the copy is recycled once its coordinates have been read.
        if (mapSettings.rotation != 0.0f) {
            event = MotionEvent.obtain(event);
            event.transform(mapSettings.matrix);
        }
        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
        MapView.MapProjection projection = getMapView().projection;
        GeoPoint geoPoint = projection.pixelToGeoPoint((int) event.getX(), (int) event.getY(), projection.getZoomLevel());
        if (event != e) {
            event.recycle();
        }
        // Animates to the tapped point at one level above the effective zoom; for example, at zoom
        // 12 the target is 13.
        return mapView.animateTo(geoPoint, mapView.getEffectiveZoom(true) + 1, null);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float rotatedDistanceX = distanceX;
        float rotatedDistanceY = distanceY;
        float[] floats = new float[]{rotatedDistanceX, rotatedDistanceY};
        Matrix matrix = new Matrix();
        // Rotating by the negative map rotation turns a screen-space drag into map-space scroll;
        // with a rotation of 90, a drag of (10, 0) maps to about (0, -10).
        matrix.setRotate(mapSettings.rotation * -1.0f);
        matrix.mapPoints(floats);
        rotatedDistanceX = floats[0];
        rotatedDistanceY = floats[1];

        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
        // The int casts truncate fractions, so sub-pixel deltas are lost on each event.
        getMapView().scrollBy((int) rotatedDistanceX, (int) rotatedDistanceY);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float rotatedVelocityX = velocityX;
        float rotatedVelocityY = velocityY;
        float[] floats = new float[]{rotatedVelocityX, rotatedVelocityY};
        Matrix matrix = new Matrix();
        matrix.setRotate(mapSettings.rotation * -1.0f);
        matrix.mapPoints(floats);
        rotatedVelocityX = floats[0];
        rotatedVelocityY = floats[1];

        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
        // A fling that is still running is stopped first, so the new fling starts from the current
        // scroll position.
        if (!mapSettings.scroller.isFinished()) {
            mapSettings.scroller.forceFinished(true);
        }
        MapView.MapProjection projection = getMapView().projection;
        int zoomLevel = getMapView().getEffectiveZoom(true);
        // The bounds are the world size in pixels at the current zoom, tileSize shifted by the
        // zoom level; with a tile size of 256 at zoom 3 this gives 256 << 3 = 2048, so scrolling
        // ranges from -2048 to 2048 on each axis.
        int maxX = projection.tileSize << zoomLevel;
        int maxY = projection.tileSize << zoomLevel;
        // Velocities are negated because the scroll offset moves opposite to the finger.
        mapSettings.scroller.fling(getMapView().getScrollX(), getMapView().getScrollY(), (int) (-rotatedVelocityX), (int) (-rotatedVelocityY), -maxX, maxX, -maxY, maxY);
        getMapView().postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        MotionEvent event = e;
        if (mapSettings.rotation != 0.0f) {
            event = MotionEvent.obtain(event);
            event.transform(mapSettings.matrix);
        }
        SortedItemList overlays = getMapView().overlayManager;
        MapView view = getMapView();
        boolean handled = false;
        MapOverlay clickedOverlay = null;
        // Every visible overlay receives onTouchEvent. Among those that accept it, the highest
        // z-index wins, and because the comparison is strict a tie keeps the first one found in
        // top-first order.
        float maxZIndex = Float.NEGATIVE_INFINITY;
        for (MapOverlay overlay : overlays.reversedCopy()) {
            if (overlay.visible && overlay.onTouchEvent(event, view) && overlay.getZIndex() > maxZIndex) {
                maxZIndex = overlay.getZIndex();
                clickedOverlay = overlay;
            }
        }
        if (clickedOverlay != null) {
            // This block lets a dispatch path leave early while the tap still counts as handled;
            // any overlay hit counts as handled, even when no listener is set.
            dispatch:
            {
                // Custom overlays go to their own listener. All other overlays go through the
                // overlay click listener, which is cast to the map component's handler.
                if (clickedOverlay instanceof CustomOverlay) {
                    CustomOverlayClickListener customListener = view.customOverlayClickListener;
                    if (customListener != null) {
                        customListener.onCustomOverlayClick((CustomOverlay) clickedOverlay);
                    }
                } else {
                    OverlayClickListener overlayListener = view.overlayClickListener;
                    if (overlayListener != null) {
                        HaconMapComponent.OverlayClickHandler handler = (HaconMapComponent.OverlayClickHandler) overlayListener;
                        HaconMapComponent component = handler.component;
                        LocationParams params = component.findLocationParamsToOverlay(clickedOverlay);
                        if (params != null) {
                            // labeled locations are not clickable
                            if (params.getType() == LocationParamsType.LABELED) {
                                break dispatch;
                            }
                            Location location = params.getLocation();
                            if (component.callback != null && location != null) {
                                // A location that is already part of the shown journey or
                                // connection only gets its overlay selected, on a background
                                // thread, and no callback runs.
                                if (component.isLocationInJourneyOrConnection(location)) {
                                    SortedItemList selectionManager = component.mapView.overlayManager;
                                    MapView selectionView = component.mapView;
                                    new Thread(new SelectOverlayTask(selectionManager, selectionView, clickedOverlay)).start();
                                    break dispatch;
                                }
                                SortedItemList componentOverlays = component.mapView.overlayManager;
                                View componentView = component.mapView;
                                // Otherwise every overlay is deselected and a redraw is requested
                                // before the location click is reported.
                                for (MapOverlay overlay : componentOverlays.reversedCopy()) {
                                    overlay.setSelected(false);
                                }
                                if (componentView != null) {
                                    componentView.postInvalidate();
                                }
                                component.callback.onLocationClicked(new LocationGeoEvent(location, params));
                            }
                        }
                        // The journey lookup runs after the location branch, so one overlay can
                        // report both a location click and a journey click. It is skipped only
                        // when the labeled or in-journey exits leave the block; when params is
                        // null it still runs.
                        MatchingJourney journey = component.findJourneyToOverlay(clickedOverlay);
                        if (component.callback != null && journey != null) {
                            component.callback.onJourneyClicked(new JourneyGeoEvent(journey));
                        }
                    }
                }
            }
            handled = true;
        }
        if (handled) {
            if (event != e) {
                event.recycle();
            }
            return true;
        } else {
            // No overlay took the tap, so the pixel is converted to a geo point before the
            // transformed copy is recycled.
            MapView.MapProjection projection = getMapView().projection;
            GeoPoint geoPoint = projection.pixelToGeoPoint((int) event.getX(), (int) event.getY(), projection.getZoomLevel());
            if (event != e) {
                event.recycle();
            }
            MapView clickedView = getMapView();
            MapClickListener mapClickListener = clickedView.mapClickListener;
            if (mapClickListener != null) {
                // The geo point is wrapped in a Location and read back with requireGeoPoint to
                // build the event.
                Location.LocationBuilder builder = new Location.LocationBuilder();
                builder.geoPoint = geoPoint;
                Location location = builder.build();
                HaconMapComponent.MapClickHandler handler = (HaconMapComponent.MapClickHandler) mapClickListener;
                if (handler.component.callback != null) {
                    handler.component.callback.onMapClicked(new MapClickEvent(location.requireGeoPoint()));
                }
                SortedItemList overlayManager = clickedView.overlayManager;
                // After the map click is reported, a SelectOverlayTask with no overlay runs on a
                // background thread.
                new Thread(new SelectOverlayTask(overlayManager, clickedView, null)).start();
                handled = true;
            } else {
                // Without a map click listener, the tap is reported as unhandled.
                handled = false;
            }
            return handled;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are handled on confirmation, so the raw tap-up is not consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        SortedItemList overlayManager = getMapView().overlayManager;
        getMapView();
        for (MapOverlay overlay : overlayManager.reversedCopy()) {
            // overlays do not consume this gesture
        }
    }
}
