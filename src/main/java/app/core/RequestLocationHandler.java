package app.core;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.utils.ResetTimeUtils;

import java.util.HashMap;

/**
 * A LocationCallback that handles locations returned for a journey request by updating the values in a Connection.
 */
public final class RequestLocationHandler implements LocationSelectionListener2 {
    /**
     * Request ids are 100 for source, 200 for destination, 300 + n for via slot n, 400 + n for
     * anti-via slot n, and 10000 for auto. For example, id 302 fills via slot 2.
     */
    private static final int MODE_SOURCE = 100;
    private static final int MODE_DESTINATION = 200;
    private static final int MODE_VIA = 300;
    private static final int MODE_ANTI_VIA = 400;
    private static final int MODE_AUTO = 10000;

    // Ongoing current position requests by request id
    // Used to cancel a pending request once a location has been set for that id
    public final HashMap pendingResolvers;
    // The store holding the connection object that will be updated by this Callback
    public final ObservableParams<ConnectionRequestParams> requestStore;
    // The Context used to create location request tasks
    public final Context context;
    // The UpdateInterface that will be notified about changes in the Request store
    public final DateChangeCallback updateListener;

    /**
     * This is the slot the next MODE_AUTO result fills, starting with the source.
     */
    public int mode = MODE_SOURCE;

    /**
     * Creates a new RequestLocationCallback that will update the given Connection object when a location is found.
     * Calls onAction on the given UpdateInterface if a location has been found.
     *
     * @param context       The context to use
     * @param requestStore  The backing Connection object
     * @param updateListener The update interface that is called when locations have been found
     */
    public RequestLocationHandler(Context context, ObservableParams<ConnectionRequestParams> requestStore, DateChangeCallback updateListener) {
        this.context = context;
        this.requestStore = requestStore;
        this.updateListener = updateListener;
        pendingResolvers = new HashMap<>();
    }

    /**
     * Creates a new RequestLocationCallback that will update the given Connection object when a location is found.
     * No update listener is notified.
     *
     * @param context      The context to use
     * @param requestStore The backing Connection object
     */
    public RequestLocationHandler(Context context, ObservableParams<ConnectionRequestParams> requestStore) {
        this(context, requestStore, null);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * This method is called once a location has been set for a request id.
     *
     * @param location The location found
     * @param id       The request id
     */
    @Override
    public final void onLocationSelected(Location location, int id) {
        // If there already is a resolving process for this id, cancel it
        synchronized (pendingResolvers) {
            // An automatic request targets the slot stored in mode, where its resolver is registered
            int resolverId = id == MODE_AUTO ? this.mode : id;
            LocationRequestTask resolver = (LocationRequestTask) pendingResolvers.get(resolverId);
            // Only a non-null location cancels the resolver. A null result leaves a pending
            // resolver running and registered.
            if (resolver != null && location != null) {
                resolver.cancelLocationRequest();
                pendingResolvers.remove(resolverId);
            }
        }

        // Get the current connection request
        ConnectionRequestParams request = requestStore.getValue();

        int targetId = id;
        // An automatic request alternates between source and destination
        if (id == MODE_AUTO) {
            // Auto fills the slot stored in mode and then flips it. For example, with mode 100 the
            // source is set and mode becomes 200.
            int lastTargetId = this.mode;
            this.mode = lastTargetId == MODE_SOURCE ? MODE_DESTINATION : MODE_SOURCE;
            targetId = lastTargetId;
        }
        if (targetId == MODE_SOURCE) {
            // Set the current station as the new start location
            Location currentStartLocation = request.getStart();
            request.setStart(location);

            // This is a null-safe inequality test of the old and the new start.
            boolean startLocationChanged = (currentStartLocation == null && location != null)
                    || (currentStartLocation != null && location == null)
                    || (currentStartLocation != null && !currentStartLocation.equals(location));

            // Vias are cleared only when the start really changed and the flag is on (it defaults
            // to off).
            if (startLocationChanged && AppConfig.getInstance().getBoolean("CONN_REQUEST_REMOVE_VIAS_ON_RP_CHANGE", false)) {
                for (int i = 0; i < request.getMaxViaCount(); i++) {
                    request.setVia(i, null);
                }
            }
            // The journey is dropped whenever the source is set, even to the same location.
            request.removeJourney();

            // The next automatic request sets the destination
            this.mode = MODE_DESTINATION;
            // In any case, reset the request time
            request.setDate(ResetTimeUtils.newResetTime(request.getDate()));
        }
        if (targetId == MODE_DESTINATION) {
            // Set the current station as the new destination
            Location currentDestination = request.getTarget();
            request.setTarget(location);

            boolean destinationChanged = (currentDestination == null && location != null)
                    || (currentDestination != null && location == null)
                    || (currentDestination != null && !currentDestination.equals(location));

            if (destinationChanged && AppConfig.getInstance().getBoolean("CONN_REQUEST_REMOVE_VIAS_ON_RP_CHANGE", false)) {
                for (int i = 0; i < request.getMaxViaCount(); i++) {
                    request.setVia(i, null);
                }
            }

            // A new target that is not a station drops the journey
            if (location != null && location.getType() != Location.TYP_STATION) {
                request.removeJourney();
            }

            // The next automatic request sets the source; in any case, reset the request time
            this.mode = MODE_SOURCE;
            request.setDate(ResetTimeUtils.newResetTime(request.getDate()));
        }
        // Integer division strips the slot number. For example, 305 / 100 * 100 = 300, so id 305
        // sets via index 5. Ids 100 and 200 never match here.
        if (targetId / 100 * 100 == MODE_VIA) {
            request.setVia(targetId - MODE_VIA, location);
        }
        if (targetId / 100 * 100 == MODE_ANTI_VIA) {
            request.setAntiVia(targetId - MODE_ANTI_VIA, location);
        }

        // The request was changed in place. Writing it back lets the store notify its observers.
        requestStore.update(request);

        // The current position still has to be resolved
        if (location != null && location.getType() == Location.TYP_CURRENT_POS) {
            synchronized (pendingResolvers) {
                // Resolve the current position right away if configured
                if (AppConfig.getInstance().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                    // The resolver reports back with the resolved targetId, not MODE_AUTO, so its
                    // result fills the same slot without flipping mode again.
                    LocationRequestTask resolver = new LocationRequestTask(context, this, targetId);
                    // Any earlier resolver for this id was already cancelled and removed above,
                    // because this location is non-null.
                    pendingResolvers.put(targetId, resolver);
                    resolver.requestLocation();
                }
            }
        }

        // There is no listener when the two-argument constructor was used.
        if (updateListener != null) {
            updateListener.onAction();
        }
    }
}
