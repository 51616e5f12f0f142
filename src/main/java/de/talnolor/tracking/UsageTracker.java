package de.talnolor.tracking;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * A tracking backend: gets the entries that the mapping config resolved.
 */
public interface UsageTracker {
    void startSession(TrackingEntry trackingEntry);

    void endSession();

    void updateIdentity();

    void trackEvent(TrackingEntry trackingEntry);

    void trackScreen(TrackingEntry trackingEntry);
}
