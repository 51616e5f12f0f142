package de.talnolor.tracking;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.HashMap;

/**
 * Implementation of {@link UsageTracker} that serves as an interface to pass tracking calls on to the
 * {@link ExternalTracker} instance set in {@link ExternalUsageTracker#externalTracker}.
 */
public class ExternalUsageTracker implements UsageTracker {
    /**
     * While this is null, every track call is dropped, even during an active session.
     */
    public ExternalTracker externalTracker;
    public boolean sessionActive;
    public static ExternalUsageTracker instance;

    /**
     * Private Constructor. Use {@link ExternalUsageTracker#getInstance()} to get a reference to the singleton instance.
     *
     * @see ExternalUsageTracker#getInstance()
     */
    private ExternalUsageTracker() {

    }

    /**
     * @return a reference to the singleton instance of this {@link ExternalUsageTracker}
     */
    public static ExternalUsageTracker getInstance() {
        if (instance == null) {
            instance = new ExternalUsageTracker();
        }
        return instance;
    }

    /**
     * Ends the current tracking session if it's active
     */
    @Override
    public final synchronized void endSession() {
        // Only the flag changes; the external tracker is not told that the session ended.
        sessionActive = false;
    }

    /**
     * Does nothing
     */
    @Override
    public final void updateIdentity() {
        // do nothing
    }

    /**
     * Starts a new tracking session
     */
    @Override
    public final synchronized void startSession(TrackingEntry trackingEntry) {
        sessionActive = true;
    }

    /**
     * Calls {@link ExternalTracker#trackEvent}
     */
    @Override
    public final synchronized void trackEvent(TrackingEntry trackingEntry) {
        // Calls made outside a session, or before an external tracker is set, are dropped and
        // never queued.
        if (sessionActive && externalTracker != null) {
            HashMap<String, String> params = new HashMap<>();
            for (TrackingParam param : trackingEntry.getParams()) {
                // A later parameter with the same name overwrites an earlier one, since the map
                // keeps one value per name.
                params.put(param.getName(), param.getValue());
            }
            externalTracker.trackEvent(trackingEntry.getName(), params);
        }
    }

    /**
     * Calls {@link ExternalTracker#trackScreen}
     */
    @Override
    public final synchronized void trackScreen(TrackingEntry trackingEntry) {
        if (sessionActive && externalTracker != null) {
            HashMap<String, String> params = new HashMap<>();
            for (TrackingParam param : trackingEntry.getParams()) {
                params.put(param.getName(), param.getValue());
            }
            externalTracker.trackScreen(trackingEntry.getName(), params);
        }
    }
}
