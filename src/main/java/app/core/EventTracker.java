package app.core;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * An event-based tracking backend (loaded by name, e.g. de.talnolor.tracking.FirebaseTracker).
 */
public interface EventTracker {
    void trackEvent(TrackingEntry trackingEntry);

    void trackScreen(Activity activity, TrackingEntry trackingEntry);
}
