package de.talnolor.positioning;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;

import app.core.CalendarTime;

import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for location providers. Holds active searches keyed by request, reference-counted bindings
 * and an optional trace of recent positions.
 */
public abstract class LocationService {

    // constants
    public final static long TIME_FAST = 10000; // 10 sec
    public final static long TIME_COARSE = 20000; // 20 sec

    public final ScheduledExecutorService scheduler;

    // the binder-id generator
    public static final AtomicInteger nextBindId = new AtomicInteger();

    // the list of bindings to this service
    public final HashSet<Integer> bindings = new HashSet<>();

    // the list of currently active searches
    public final ConcurrentHashMap<LocationServiceRequest, LocationServiceSearch> searches = new ConcurrentHashMap<>();

    // the context
    public Context context;

    // the tracing feature
    public int lastLongitude = 0;
    public int lastLatitude = 0;
    public CalendarTime traceStart;
    public boolean tracing = false;
    public final Vector<String> trace = new Vector<>();
    public final LocationPermissionChecker permissionChecker;

    /**
     * Constructor
     *
     * @param context The context
     */
    public LocationService(Context context) {
        // Keeps only the application context, so the service's lifetime does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
        // One thread, so scheduled timeout tasks run one at a time.
        scheduler = Executors.newScheduledThreadPool(1);
        permissionChecker = new LocationPermissionChecker(context);
    }

    public static void scheduleTask(LocationService service, long delay, Runnable command) {
        // A negative delay means the command is never scheduled. Zero runs it as soon as the
        // thread is free.
        if (delay >= 0) {
            service.scheduler.schedule(command, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Performs the bind registration
     *
     * @return the bind-id
     */
    public int bind() {
        synchronized (this) {
            // Ids come from a static counter, so they are unique across every service in the
            // process.
            int bindId = nextBindId.getAndIncrement();
            bindings.add(bindId);

            return bindId;
        }
    }

    /**
     * Checks whether the connection to the LSP is established
     *
     * @return true if connected, otherwise false
     */
    public abstract boolean isConnected();

    /**
     * Cancels a search
     *
     * @param request The search to cancel
     */
    public synchronized void cancelRequest(LocationServiceRequest request) {
        // An unknown or already finished request is a no-op.
        LocationServiceSearch search = searches.get(request);
        if (search != null) {
            search.cancel();
            searches.remove(request);
        }
    }

    /**
     * Gets the last known location.
     *
     * @param callback Callback executed if new location is available
     */
    public CancelableTask getLastLocation(final LastLocationCallback callback) {
        CancellableLastLocationCallback cancellableLastLocationCallback = createLastLocationCallback(callback);
        // Runs before the task is returned, so the callback may fire before the caller holds the
        // task. Cancelling afterwards stops only later deliveries.
        cancellableLastLocationCallback.run();
        return cancellableLastLocationCallback;
    }

    public abstract CancellableLastLocationCallback createLastLocationCallback(final LastLocationCallback callback);

    /**
     * Returns the recorded track.
     *
     * @return the trace
     */
    public Vector<String> getTrace() {
        return trace;
    }

    /**
     * Checks whether the permission of locations service is granted or not.
     *
     * @return true if all location permissions are granted.
     */
    public boolean isLocationPermissionGranted() {
        return permissionChecker.areAllPermissionsGranted();
    }

    /**
     * Checks whether the location service is enabled
     *
     * @return true if the location mode is not switched off, otherwise false
     */
    public synchronized boolean isLocationServiceEnabled() {
        boolean lspEnabled = false;
        try {
            int location_setting = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            lspEnabled = (location_setting != Settings.Secure.LOCATION_MODE_OFF);
        } catch (Settings.SettingNotFoundException e) {
            if (AppUtils.isDebug()) {
                Log.e("LocationService", "", e);
            }
            // A missing setting counts as disabled.
            lspEnabled = false;
        }

        return lspEnabled;
    }

    /**
     * Starts a new search
     *
     * @param request The search parameters
     */
    public synchronized void requestLocation(LocationServiceRequest request) {
        // An identical request that is still active is ignored rather than started twice.
        if (!searches.containsKey(request)) {
            LocationServiceSearch search = search(request);
            // Registered before start, so a result delivered during start can still find and
            // remove its entry.
            searches.put(request, search);
            search.start();
        }
    }

    /**
     * Performs the search
     *
     * @param request The request
     */
    public abstract LocationServiceSearch search(LocationServiceRequest request);

    /**
     * Activates the tracing feature
     */
    public void recordTrace() {
        traceStart = new CalendarTime();
        tracing = true;
    }

    /**
     * Performs the bind release
     *
     * @param bind The bind to release; must be returned by {@link #bind()}.
     */
    public void release(int bind) {
        LocationServiceSearch[] released;
        synchronized (this) {
            // Unknown or already released ids are ignored, so releasing twice is harmless.
            if (!bindings.contains(bind)) {
                return;
            }
            bindings.remove(bind);
            // When the last binding goes, every search is cancelled and its listener gets
            // SERVICE_DISCONNECTED.
            if (!bindings.isEmpty()) {
                return;
            }
            released = searches.values().toArray(new LocationServiceSearch[0]);
            searches.clear();
        }
        // Cancel all outstanding searches and send error notification to listeners.
        for (LocationServiceSearch search : released) {
            search.cancel();
            search.notifyError(ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED);
        }
    }

    /**
     * Stops the tracing feature
     */
    public void stopTrace() {
        tracing = false;
    }

    /**
     * Stores a coordinate to the trace
     *
     * @param pos The coordinate
     */
    public void storeTraceCoordinate(GeoPositioning pos) {
        if (tracing && pos != null) {
            int x = pos.getLongitude();
            int y = pos.getLatitude();
            CalendarTime now = new CalendarTime();
            // A stored position of exactly 0/0 counts as unset, so the next point seeds it.
            if (lastLongitude == 0 && lastLatitude == 0) {
                lastLongitude = x;
                lastLatitude = y;
            }

            String t = x + "#" + y + "#" + pos.getAccuracy() + "#"
                    + StringUtils.getNiceTime(context, traceStart)
                    + "#" + traceStart.getField(1)
                    + (traceStart.getField(2) < 10 ? "0" : "")
                    + traceStart.getField(2)
                    + (traceStart.getField(5) < 10 ? "0" : "")
                    + traceStart.getField(5)
                    + "#" + StringUtils.getNiceTime(context, now)
                    + "#" + now.getField(1)
                    + (now.getField(2) < 10 ? "0" : "") + now.getField(2)
                    + (now.getField(5) < 10 ? "0" : "") + now.getField(5);

            // Keeps at most 50 entries, dropping the oldest first.
            while (trace.size() >= 50) {
                trace.removeElementAt(0);
            }
            trace.addElement(t);

            // If the new point is within its accuracy of the last one on both axes, the previous
            // entry is dropped and traceStart is kept. Example: accuracy 20, last (1000,2000), new
            // (1010,1995) replaces the prior entry. Any larger move restarts traceStart at now.
            if (Math.abs(x - lastLongitude) <= pos.getAccuracy()
                    && Math.abs(y - lastLatitude) <= pos.getAccuracy() && trace.size() > 1) {
                trace.removeElementAt(trace.size() - 2);
            } else {
                traceStart = now;
            }

            lastLongitude = x;
            lastLatitude = y;
        }
    }

    /**
     * A cancelable {@link LastLocationCallback} implementation.
     * Calling {@code cancel} of this class makes sure that the wrapped {@link LastLocationCallback}
     * {@code callback} will not be called anymore.
     */
    public static abstract class CancellableLastLocationCallback extends CancelableTask implements LastLocationCallback {
        public final LastLocationCallback callback;

        public CancellableLastLocationCallback(LastLocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public synchronized void set(GeoPositioning geoPositioning) {
            // Checked on every call, so nothing reaches the wrapped callback once cancelled.
            if (!isCanceled()) {
                callback.set(geoPositioning);
            }
        }
    }

    /**
     * A LastLocationCallback where you can put the last location into later on.
     */
    public interface LastLocationCallback {
        void set(GeoPositioning geoPositioning);
    }

    /**
     * A new location request
     */
    public abstract class LocationServiceSearch {

        // the flag indicating whether the request has been completed or not
        public boolean called;

        // the location requests
        public LocationServiceRequest request;

        public GeoPositioning lastPositioning;

        /**
         * The timeout task
         *
         */
        public class TimeoutRunnable implements Runnable {
            public TimeoutRunnable() {}

            @Override
            public void run() {
                // Locks the search, as notifyFound and notifyError do, so a timeout and a result
                // cannot both be delivered.
                synchronized (LocationServiceSearch.this) {
                    if (!called) {
                        cancelRequest(request);
                        request.getCallback().onTimeout();
                    }
                    // Set even when already called, so later results are dropped.
                    called = true;
                }
            }
        }

        /**
         * Extending classes should specify their location-request-parameter and report to invoke the callback if needed
         *
         * @param request The request
         */
        public LocationServiceSearch(LocationServiceRequest request) {
            this.request = request;

            // Start a timeout task if needed
            if (request.getInterval() <= 0 && request.getTimeout() > 0) {
                scheduleTask(LocationService.this, request.getTimeout(), new TimeoutRunnable());
            }
        }

        /**
         * Cancels a request
         *
         */
        public abstract void cancel();

        /**
         * Starts a new request
         *
         */
        public abstract void start();

        /**
         * Notify method called if new data is available
         */
        public void notifyAvailable() {
            // Re-sends the last match for repeating requests only. Nothing is sent before the
            // first match.
            if (request.getInterval() > 0 && lastPositioning != null) {
                request.getCallback().onLocationFound(lastPositioning);
            }
        }

        /**
         * Notify method called if an error occurs
         *
         * @param type The error type
         * @return true if the error was passed to the callback, otherwise false
         */
        public synchronized boolean notifyError(ILocationServiceListener.ErrorType type) {
            if (!called) {
                // Repeating requests report the error but stay active.
                if (request.getInterval() <= 0) {
                    cancelRequest(request);
                    called = true;
                }
                // notify request
                request.getCallback().onError(type);
                return true;
            }
            return false;
        }

        /**
         * Notify method called if any position is found
         *
         * @param pos The found position
         * @return true if the position was passed to the callback, otherwise false
         */
        public synchronized boolean notifyFound(GeoPositioning pos) {
            // Every position is traced, even ones that fail the constraints or arrive after
            // completion.
            storeTraceCoordinate(pos);
            if (!called) {
                // A position that fails a constraint is dropped without ending the request.
                if (!request.matches(pos)) {
                    return false;
                }
                if (request.getInterval() <= 0) {
                    cancelRequest(request);
                    called = true;
                }

                // notify request
                lastPositioning = pos;
                request.getCallback().onLocationFound(pos);
                return true;
            } else if (request.getInterval() > 0) {
            }
            return false;
        }

        /**
         * Notify method called if location provider is not available
         *
         * @param noProviderAvailable true if no location provider exists
         */
        public void notifyUnavailable(boolean noProviderAvailable) {
            notifyError(noProviderAvailable ? ILocationServiceListener.ErrorType.ERR_NO_PROVIDER
                    : ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
        }
    }
}
