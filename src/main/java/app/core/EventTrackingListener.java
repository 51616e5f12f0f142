/*
 * Wraps an EventTracker so it can serve as a tracker of the shared tracking base class. Screens
 * and events go straight to the wrapped tracker, and the configuration is passed on to the base
 * class.
 */
package app.core;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * Forwards the mapped tracking entries to an EventTracker.
 */
public final class EventTrackingListener extends AbstractTracker {
    public final EventTracker tracker;

    public EventTrackingListener(EventTracker tracker, XmlConfigLoader config) {
        super(config);
        this.tracker = tracker;
    }

    @Override
    public void trackScreen(Activity activity, TrackingEntry trackingEntry) {
        tracker.trackScreen(activity, trackingEntry);
    }

    @Override
    public void trackEvent(TrackingEntry trackingEntry) {
        tracker.trackEvent(trackingEntry);
    }

    /**
     * Session start and end are not passed on; the wrapped tracker gets only screens and events.
     */
    @Override
    public void finishSession() {
    }

    @Override
    public void beginSession() {
    }
}
