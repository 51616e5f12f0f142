package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Can be used to show the location of the user or device as a marker on the map
 */
public abstract class LocationOverlay extends MapOverlay {

    public final MapView mapView;
    public final LocationService locationService;
    public final LocationTrackingListener listener;
    /**
     * True only between startTracking and stopTracking, and nothing is drawn while false.
     */
    public boolean active;
    /**
     * Runs once, at the next location fix, and is then cleared.
     */
    public Runnable pendingAction = null;
    public final LocationServiceRequest request;
    public final BearingProvider bearingProvider;
    public Location lastLocation = null;
    public float bearing;

    /**
     * @param mapView the MapView the overlay should add itself to. MUST be set!
     */
    public LocationOverlay(Context context, MapView mapView) {
        // Fails at construction instead of at the first draw or invalidate.
        if (mapView == null) {
            throw new IllegalArgumentException("mapView can not be null");
        }
        this.mapView = mapView;
        this.locationService = LocationServiceFactory.getLocationService(context);
        this.listener = new LocationTrackingListener();
        // One request object is reused, so startTracking and stopTracking register and cancel the
        // same request.
        this.request = new LocationServiceRequest(listener).setInterval(1000);
        this.bearingProvider = BearingProvider.getInstance(context);
    }

    @Override
    public synchronized void draw(Canvas canvas, MapView mapView) {
        // Nothing is drawn before the first fix or after stopTracking clears the last one.
        GeoPoint geoPoint = (lastLocation == null) ? null : new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
        if (active && lastLocation != null && geoPoint != null) {
            drawLocation(canvas, mapView, lastLocation, geoPoint);
        }
    }

    /**
     * Draws the current location on the given canvas.
     *
     * @param canvas   The canvas to draw on.
     * @param mapView  the {@link MapView} the overlay is added to.
     * @param location the current location.
     * @param geoPoint the current location.
     */
    public abstract void drawLocation(Canvas canvas, MapView mapView, Location location, GeoPoint geoPoint);

    /**
     * Stops tracking the location of the user or device. If the user or device
     * position changes, it will NOT be visible on the map until tracking is resumed
     *
     * @see #startTracking()
     */
    public synchronized void stopTracking() {
        // Calling this again while stopped does nothing, so a request is never cancelled twice.
        if (!active) {
            return;
        }
        locationService.cancelRequest(request);
        bearingProvider.deregisterListener(listener);
        active = false;
        // Cleared so that a later start does not draw a stale position before a new fix arrives.
        lastLocation = null;
    }

    /**
     * starts the tracking of the user or devices position. This resumes tracking
     * after you called {@link #stopTracking()}
     *
     * @see #stopTracking()
     */
    public synchronized void startTracking() {
        // Calling this again while active does nothing, so the request is never registered twice.
        if (active) {
            return;
        }
        active = true;
        locationService.requestLocation(request);

        // The bearing is only tracked when custom rotation is enabled
        if (MainConfig.getInstance().getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            bearingProvider.registerListener(listener, null, 50L);
        }

    }

    public final class LocationTrackingListener implements ILocationServiceListener, BearingProvider.BearingChangeListener {

        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            // Stores the fix, runs any pending action once, then redraws the map.
            lastLocation = geoPositioning.getLocation();
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
            mapView.invalidate();
        }

        @Override
        public void onBearingChanged(float bearing, float accuracy) {
            // Each bearing change triggers a redraw.
            LocationOverlay.this.bearing = bearing;
            mapView.invalidate();
        }

    }

}
