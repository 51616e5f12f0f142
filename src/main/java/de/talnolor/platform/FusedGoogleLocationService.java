/*
 * Supplies positions from the Google Play services fused location provider under the
 * LocationService contract, as one process-wide instance. A last-location callback answers once,
 * with the cached fix or with null. A search first asks for the cached fix and subscribes to
 * continuous high-accuracy updates only if that fix is missing, is rejected by notifyFound, or the
 * request has a positive interval. Updates arrive through a weakly held callback, and cancel
 * removes the subscription under the same lock that start uses.
 */
package de.talnolor.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is a wrapper for the {@link FusedLocationProviderClient} from
 * the Google play services.
 */
class FusedGoogleLocationService extends LocationService {

    private FusedLocationProviderClient fusedLocationProviderClient;

    private static FusedGoogleLocationService instance;

    private FusedGoogleLocationService(Context context) {
        super(context);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    }

    static FusedGoogleLocationService getInstance(Context context) {
        // Storing only the application context keeps this process-long singleton from holding an
        // Activity, and the class lock stops two threads from each building a client.
        context = context.getApplicationContext();
        synchronized (FusedGoogleLocationService.class) {
            if (instance == null) {
                instance = new FusedGoogleLocationService(context);
            }
        }
        return instance;
    }

    @Override
    public CancellableLastLocationCallback createLastLocationCallback(LastLocationCallback callback) {
        return new CancellableLastLocationCallback(callback) {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                // isConnected is always true, so whether the client is queried rests on the
                // permission check alone.
                if (isConnected() && isLocationPermissionGranted()) {
                    fusedLocationProviderClient.getLastLocation().addOnCompleteListener(task -> {
                        // A successful task can still carry a null result when no fix is cached,
                        // and that case gives null just like a failed task.
                        if (task.isSuccessful() && task.getResult() != null) {
                            set(new AndroidGeoPositioning(task.getResult()));
                        } else {
                            set(null);
                        }
                    });
                } else {
                    set(null);
                }
            }
        };
    }

    @Override
    public LocationServiceSearch search(LocationServiceRequest request) {
        return new FusedGoogleLocationServiceSearch(request);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Forwards to a weakly held delegate, so the fused client's registration does not by itself
     * keep the search reachable; once the delegate is collected, events are silently dropped.
     */
    private static class WeakLocationCallback extends LocationCallback {
        private final WeakReference<LocationCallback> reference;

        WeakLocationCallback(LocationCallback callback) {
            reference = new WeakReference<>(callback);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            LocationCallback callback = reference.get();
            if (callback != null) {
                callback.onLocationResult(locationResult);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            LocationCallback callback = reference.get();
            if (callback != null) {
                callback.onLocationAvailability(locationAvailability);
            }
        }
    }

    private class FusedGoogleLocationServiceSearch extends LocationServiceSearch {

        /**
         * Also serves as the lock object, so cancel cannot run between the cancellation check in
         * the deferred listener and requestLocationUpdates.
         */
        private final AtomicBoolean isCancelled = new AtomicBoolean(false);
        private LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult.getLastLocation() != null) {
                    notifyFound(new AndroidGeoPositioning(locationResult.getLastLocation()));
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // The flag passed on is true when the device's location setting is switched off.
                if (!locationAvailability.isLocationAvailable()) {
                    notifyUnavailable(!getService().isLocationServiceEnabled());
                } else {
                    notifyAvailable();
                }
            }
        };
        private LocationCallback locationCallbackWeak = new WeakLocationCallback(locationCallback);

        private LocationRequest locationRequest;

        FusedGoogleLocationServiceSearch(LocationServiceRequest request) {
            super(request);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A positive request interval sets both the normal and the fastest interval, so 5000
            // ms means updates no faster than every 5 s. Otherwise updates aim for every 3000 ms
            // and may arrive as often as every 1000 ms.
            if (request.getInterval() > 0) {
                locationRequest.setInterval(request.getInterval());
                locationRequest.setFastestInterval(request.getInterval());
            } else {
                locationRequest.setInterval(3000);
                locationRequest.setFastestInterval(1000);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void start() {
            synchronized (isCancelled) {
                isCancelled.set(false);
                // The error is reported, but the last-location lookup below still runs afterwards.
                if (!isLocationServiceEnabled()) {
                    notifyError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
                }
                Task<Location> task = fusedLocationProviderClient.getLastLocation();
                task.addOnCompleteListener(task1 -> {
                    synchronized (isCancelled) {
                        if (!isCancelled.get()) {
                            // Updates are requested when the cached fix failed or was null, when
                            // notifyFound returns false, or when the interval is positive. With
                            // interval 0 and an accepted fix, the search ends with that single
                            // fix. With interval 5000, the fix is delivered and listening
                            // continues. Short-circuiting means notifyFound only sees a non-null
                            // result.
                            if (!task1.isSuccessful() || task1.getResult() == null || !notifyFound(new AndroidGeoPositioning(task1.getResult())) || request.getInterval() > 0) {
                                fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallbackWeak, Looper.getMainLooper());
                            }
                        }
                    }
                });
                // The complete listener above also runs on failure and so still subscribes to
                // updates. This listener only adds the error report, choosing the type by whether
                // location is switched on.
                task.addOnFailureListener(e -> {
                    if (!isLocationServiceEnabled()) {
                        notifyError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
                    } else {
                        notifyError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
                    }
                });
            }
        }

        @Override
        public void cancel() {
            synchronized (isCancelled) {
                isCancelled.set(true);
                fusedLocationProviderClient.removeLocationUpdates(locationCallbackWeak);
            }
        }

        final FusedGoogleLocationService getService() {
            return FusedGoogleLocationService.this;
        }
    }
}
