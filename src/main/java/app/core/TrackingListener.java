package app.core;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * Forwards tracked user interaction to a tracking session
 */
public final class TrackingListener extends AbstractTracker {
    /**
     * Each tracking call reaches the session without its arguments; the Activity and TrackingEntry
     * passed in are ignored.
     */
    public TrackingSession session;

    public TrackingListener(TrackingSession session, TrackingConfig config) {
        super(config);
        this.session = session;
    }

    @Override
    public void finishSession() {
        session.endSession();
    }

    @Override
    public void beginSession() {
        session.startSession();
    }

    @Override
    public void trackScreen(Activity context, TrackingEntry reactionEntry) {
        session.trackScreen();
    }

    @Override
    public void trackEvent(TrackingEntry reactionEntry) {
        session.trackEvent();
    }
}
