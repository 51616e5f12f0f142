/*
 * Gets the device position for the nearby widget and blocks the calling thread until the location
 * service answers. awaitPosition starts requestPosition on a new thread and waits on lock. The
 * LocationListener2 callbacks store the position or the timeout flag and then notify lock. The
 * first try uses strict settings. A timeout or an unusable position leads to one retry with the
 * looser settings, which returns ERROR or POSITION_INACCURATE if it also fails.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.AccuracyConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.positioning.request.MaxAgeConstraint;

public final class NearbyPositionFetcher {

    /**
     * Each constant is a single shared instance, so its status field is shared by every use of
     * that constant. awaitPosition returns only POSITION_FOUND, POSITION_INACCURATE or ERROR.
     */
    public enum PositionResult {
        POSITION_FOUND, POSITION_INACCURATE,
        RESULT_OK, NO_DATA, INET_ERROR, ERROR, NO_PERMISSION;

        PositionResult() {
            reset();
        }

        public final void reset() {
            status = RequestError.RequestErrorCode.NONE;
        }

        public RequestError.RequestErrorCode status = RequestError.RequestErrorCode.NONE;
    }

    public final LocationService locationService;
    /**
     * Monitor that the blocked awaitPosition thread waits on and that each listener callback
     * notifies.
     */
    public final Object lock;
    public final NearbyWidgetStorage callback;
    public LocationServiceRequest pendingRequest;
    /**
     * Set by onTimeout before it notifies. awaitPosition clears it after reading it, so the next
     * attempt starts unflagged.
     */
    public boolean timedOut = false;
    /**
     * Last location from onLocationFound. It is not cleared before a new request starts.
     */
    public GeoPositioning position;
    public RequestError.RequestErrorCode status = RequestError.RequestErrorCode.NONE;

    public NearbyPositionFetcher(Context context, LocationService locationService, NearbyWidgetStorage callback) {
        this.locationService = locationService;
        this.callback = callback;
        this.lock = new Object();
    }

    /**
     * With openApSettings false, positions up to 10000 ms old are accepted and the timeout is 5000
     * ms. With true, the configured minutes apply (default 5, so 300000 ms) and the timeout is 100
     * ms.
     */
    private void requestPosition(boolean openApSettings) {
        int maxAgeMinutes = MainConfig.instance.getInt(5, "WIDGET_NEARBY_DEPARTURES_LAST_POSITION_VALID_TIME");
        long maxAge = 10000;

        if (openApSettings) {
            maxAge = maxAgeMinutes * 60L * 1000L;
        }


        long timeout = 5000;
        if (openApSettings) {
            timeout = 100;
        }

        int requiredAccuracy = MainConfig.instance.getInt(1000, "WIDGET_NEARBY_DEPARTURES_REQUIRED_ACCURACY");
        pendingRequest = new LocationServiceRequest(new LocationListener2(locationService))
                .setTimeout(timeout)
                .addConstraint(new MaxAgeConstraint(maxAge))
                .addConstraint(new AccuracyConstraint(requiredAccuracy));
        locationService.requestLocation(pendingRequest);
    }

    /**
     * Requests a position and blocks until the location service answers.
     * A failed first attempt is retried once with the second set of request settings.
     */
    public final PositionResult awaitPosition(final boolean openAppSettings) {
        // The request runs on its own thread while this thread blocks on lock. It starts while
        // lock is held, so its answer cannot notify before the wait below has begun.
        try {
            synchronized (lock) {
                new Thread(() -> requestPosition(openAppSettings)).start();
                lock.wait();
            }
        } catch (Exception e) {
        }

        if (timedOut) {
            timedOut = false;
            if (openAppSettings) {
                return PositionResult.ERROR;
            } else {
                return awaitPosition(true);
            }
        }

        // Usable if the accuracy is BINARY and nonzero, or METERS and within the configured limit
        // (default 1000).
        boolean positionOk = position != null;
        if (positionOk) {
            positionOk = (position.getAccuracyType() == GeoPositioning.AccuracyType.BINARY
                    && position.getAccuracy() != 0) ||
                    position.getAccuracyType() == GeoPositioning.AccuracyType.METERS
                            && position.getAccuracy() <= MainConfig.instance.getInt(1000, "WIDGET_NEARBY_DEPARTURES_REQUIRED_ACCURACY");

        }

        if (positionOk) {
            return PositionResult.POSITION_FOUND;
        }
        if (openAppSettings) {
            return PositionResult.POSITION_INACCURATE;
        }

        // An inaccurate or missing position on the first try is retried once with the looser
        // settings.
        return awaitPosition(true);
    }


    /**
     * A simple location listener to get the user's position update.
     */
    public final class LocationListener2 implements ILocationServiceListener {
        public boolean errorRetried = false;
        public final LocationService service;

        public LocationListener2(LocationService service) {
            this.service = service;
        }

        /**
         * Only the first ERR_NO_SERVICE is retried, after a 500 ms pause. Any other error wakes
         * the waiter without a position.
         */
        @Override
        public final synchronized void onError(ErrorType reason) {
            if(reason == ErrorType.ERR_NO_SERVICE && !errorRetried) {
                errorRetried = true;
                try {
                    wait(500);
                } catch (Exception ex) {
                }
                service.requestLocation(pendingRequest);
            } else {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }

        @Override
        public final void onLocationFound(GeoPositioning location) {
            position = location;
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public final void onTimeout() {
            // The flag is written before the notify, so the woken thread sees it once it holds
            // lock again.
            timedOut = true;
            synchronized (lock) {
                lock.notify();
            }
        }


    }
}
