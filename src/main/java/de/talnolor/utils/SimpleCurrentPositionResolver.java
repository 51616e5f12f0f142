package de.talnolor.utils;

import android.content.Context;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;

/**
 * Minimal current position resolver that requests a fresh device location at most every 90 seconds
 * and returns the last known location.
 */
public class SimpleCurrentPositionResolver {

    public LocationService locationService;
    /**
     * Static, so the 90-second throttle is shared by all instances. It starts at 0, so the first
     * call always requests a location.
     */
    public static long lastRequestTime;

    public SimpleCurrentPositionResolver(Context context) {
        locationService = LocationServiceFactory.getLocationService(context);
    }

    /**
     * Requests a fresh location if needed and returns the last location.
     *
     * @return a CancelableTask to cancel this request
     */
    public CancelableTask getLastPosition(LocationService.LastLocationCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();

        // The comparison is strict: exactly 90,000 ms after the last request does not trigger a
        // new one.
        if ((lastRequestTime + 90_000) < currentTimeMillis) {
            // pull a fresh location at most every 90 seconds
            if (NoOpLocationServiceRequest.EMPTY == null) {
                NoOpLocationServiceRequest.NoOpLocationServiceListener builder = new NoOpLocationServiceRequest.NoOpLocationServiceListener();
                NoOpLocationServiceRequest.EMPTY = new NoOpLocationServiceRequest(builder);
            }
            locationService.requestLocation(NoOpLocationServiceRequest.EMPTY);

            lastRequestTime = currentTimeMillis;
        }

        // Always returns the last known location; a fresh request started just now may not be
        // reflected in it yet.
        return locationService.getLastLocation(callback);
    }
}
