/*
 * Completes a request's locations as a Runnable. startResolving walks the request's location map,
 * replaces each entry that needs work, writes the map back and then reports the outcome through
 * the callback on the UI thread. Each lookup blocks the running thread: the current position waits
 * on a latch until the position resolver calls back, and a refinement makes a synchronous provider
 * search. The cancelled flag is shared between that thread and the UI thread. It is checked after
 * each lookup and again inside the posted callbacks, so a cancelled resolver reports nothing.
 */
package app.core;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Completes the locations of a request before it is sent, on the thread that runs it: the current
 * position (type 98) becomes the device's position, a location to refine its first online match.
 * The callback then gets the request on the UI thread, or why it cannot be sent.
 */
public abstract class LocationResolver2 implements Runnable {

    /**
     * Both methods are invoked on the UI thread, and neither runs if cancelled is set before the
     * posted call executes.
     */
    public interface ResolveCallback {
        void onResolved(RequestParams2 params);

        /**
         * suggestion receives the location that could not be resolved, as the request held it.
         */
        void onFailed(RequestParams2 params, LocationInputStatus reason, Location suggestion);
    }

    public final ComponentActivity activity;
    public final LifecycleOwner lifecycleOwner;
    public final NavigationTarget navigator;
    public final ActivityResultLauncher<String[]> permissionLauncher;
    public final RequestParams2 request;
    public final ResolveCallback callback;
    public final TaggedPopulator overlay;
    /**
     * Public and volatile so another thread can stop the run; read between lookups and inside the
     * posted callbacks.
     */
    public volatile boolean cancelled;
    /**
     * Non-null only while currentPosition waits, so permission results arriving on another thread
     * reach the resolver that asked for them.
     */
    private volatile CurrentPositionResolver positionResolver;

    protected LocationResolver2(ComponentActivity activity, LifecycleOwner lifecycleOwner, NavigationTarget navigator,
                                ActivityResultLauncher<String[]> permissionLauncher, RequestParams2 request,
                                ResolveCallback callback, TaggedPopulator overlay) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.navigator = navigator;
        this.permissionLauncher = permissionLauncher;
        this.request = request;
        this.callback = callback;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        startResolving();
    }

    public void startResolving() {
        Map<String, Location> locations = request.getLocations();
        // setValue replaces an entry in place, which is allowed while iterating over entrySet;
        // entries needing no work keep their value.
        for (Map.Entry<String, Location> entry : locations.entrySet()) {
            Location location = entry.getValue();
            Location resolved;
            if (location.getType() == 98) {
                resolved = currentPosition();
            } else if (location.isToRefine()) {
                resolved = firstMatch(location);
            } else {
                continue;
            }
            // Checked after the lookup because cancellation or an interrupt can arrive while it
            // blocks; returns without any callback.
            if (cancelled) {
                return;
            }
            if (resolved == null) {
                // The first unresolved location ends the run and setLocations is skipped: an empty
                // position counts as cancelled, an empty search as unknown.
                fail(location.getType() == 98 ? LocationInputStatus.CANCELED : LocationInputStatus.LOCATION_UNKNOWN, location);
                return;
            }
            entry.setValue(resolved);
        }
        request.setLocations(locations);
        notifyFinished();
    }

    /**
     * The cancelled check is repeated on the UI thread because cancellation may happen between
     * posting and running.
     */
    public void notifyFinished() {
        AppUtils.runOnUiThread(() -> {
            if (!cancelled) {
                callback.onResolved(request);
            }
        });
    }

    /**
     * Reads the field once so the null check and the call use the same resolver; results arriving
     * while no position is awaited are dropped.
     */
    public void onPermissionStateChange(Map<String, Boolean> results) {
        CurrentPositionResolver resolver = positionResolver;
        if (resolver != null) {
            resolver.onPermissionStateChange(results);
        }
    }

    protected final void fail(LocationInputStatus reason, Location location) {
        AppUtils.runOnUiThread(() -> {
            if (!cancelled) {
                callback.onFailed(request, reason, location);
            }
        });
    }

    private Location currentPosition() {
        // Blocks the calling thread until the resolver's callback counts the latch down; the
        // one-element array carries the result out of the lambda.
        CountDownLatch done = new CountDownLatch(1);
        Location[] found = new Location[1];
        positionResolver = new CurrentPositionResolver(activity, permissionLauncher, null, (location, type) -> {
            found[0] = location;
            done.countDown();
        }, 98);
        positionResolver.run();
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt counts as cancellation; found[0] may then be null, but startResolving
            // returns on the flag before judging it.
            cancelled = true;
        }
        // Cleared so later permission results no longer reach a finished resolver.
        positionResolver = null;
        return found[0];
    }

    private Location firstMatch(Location location) {
        JourneyRequest search = new JourneyRequest();
        search.location = location;
        try {
            // The location itself is the search term. With three matches the first replaces it;
            // with none the result is null.
            List<Location> matches = ProviderFactory4.createConfiguredProvider(activity).loadLocations(search);
            return matches.isEmpty() ? null : matches.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
