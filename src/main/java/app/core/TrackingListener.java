package app.core;

import android.app.Activity;

import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;

/**
 * Forwards tracked user interaction to a tracking session
 */
public final class TrackingListener extends AbstractTracker {
    /**
     * Each tracking call reaches the session with its entry; the Activity is not passed on.
     */
    public UsageTracker session;

    public TrackingListener(UsageTracker session, XmlConfigLoader config) {
        super(config);
        this.session = session;
    }

    @Override
    public void finishSession() {
        session.endSession();
    }

    @Override
    public void beginSession() {
        session.startSession(null);
    }

    @Override
    public void trackScreen(Activity context, TrackingEntry reactionEntry) {
        session.trackScreen(reactionEntry);
    }

    @Override
    public void trackEvent(TrackingEntry reactionEntry) {
        session.trackEvent(reactionEntry);
    }
}
