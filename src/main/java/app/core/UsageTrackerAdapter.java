/*
 * Forwards the AbstractTracker session and tracking calls to a UsageTracker. Screen tracking drops
 * the Activity argument and passes on only the entry.
 */
package app.core;

import android.app.Activity;

import de.talnolor.app.MainConfig;
import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;

public final class UsageTrackerAdapter extends AbstractTracker {

    public UsageTracker tracker;

    public UsageTrackerAdapter(UsageTracker tracker, XmlConfigLoader loader) {

        super(loader);
        this.tracker = tracker;
    }

    @Override
    public final void beginSession() {

        // When the config flag is set, the identity update runs before startSession, so it happens
        // ahead of the new session.
        if (MainConfig.instance.getBoolean("TRACKING_FORCE_UPDATE_USER_ID_ON_SESSION", false)) {
            tracker.updateIdentity();
        }

        tracker.startSession(null);
    }

    @Override
    public final void finishSession() {

        tracker.endSession();
    }

    @Override
    public final void trackScreen(Activity activity, TrackingEntry trackingEntry) {

        tracker.trackScreen(trackingEntry);
    }

    @Override
    public final void trackEvent(TrackingEntry trackingEntry) {

        tracker.trackEvent(trackingEntry);
    }


}
