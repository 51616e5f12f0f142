/*
 * Routes tracking calls to entries from the XML configuration, then to abstract hooks that a
 * subclass supplies. Each public trackEvent overload looks up a different entry type for its key:
 * "event", "external-event" or "screen". A lookup that succeeds builds a TrackingEntry and passes
 * it to trackEvent(TrackingEntry) or trackScreen. Keys that resolve to nothing are dropped, with a
 * warning logged only in debug builds. The session calls pass straight through to beginSession and
 * finishSession.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker that resolves tracking keys to configured entries and hands them to the concrete implementation.
 */
public abstract class AbstractTracker implements AnalyticsTracker {

    /**
     * Shared by every lookup, so all overloads resolve keys against the same configuration.
     */
    public final XmlConfigLoader config;

    public AbstractTracker(XmlConfigLoader config) {
        this.config = config;
    }

    @Override
    public final void trackEvent(String key, HashMap<String, String> messageOptions) {
        // A key with no "event" entry can still be sent as an internal message. If neither
        // applies, the call is dropped.
        ConfigElement eventInfo = config.findEntry("event", key);
        if (eventInfo != null) {
            trackEvent(TrackingEntry.createFrom(eventInfo, messageOptions));
        }else if(isInternalEntry(key)) {
            trackEvent(TrackingEntry.createFrom(key, messageOptions));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No event defined with key: " + key);
        }
    }

    /**
     * Accepts keys that begin with an internal prefix. For example, "internal-warn-x" passes only
     * if the config has an event entry named "internal-warn".
     */
    private boolean isInternalEntry(String key) {
        return isInternalMessageEntry("internal-info", key) || isInternalMessageEntry("internal-warn", key)
                || isInternalMessageEntry("internal-error", key);
    }

    private boolean isInternalMessageEntry(String intenalEntry, String key) {
        if(key == null) return false;

        if(key.startsWith(intenalEntry)) {
            return config.hasEventEntry(intenalEntry);
        }

        return false;
    }

    /**
     * A HashMap argument selects this overload over the Map one, because it is the more specific
     * type. The value fills the wildcard of the "event" entry.
     */
    @Override
    public final void trackEvent(String key, String value, HashMap<String, String> messageOptions) {
        ConfigElement node = config.findEntry("event", key);
        if (node != null) {
            trackEvent(TrackingEntry.createFromWildcard(node, value, messageOptions));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No event defined with wildcard key: " + key);
        }
    }

    @Override
    public final void trackEvent(String key, String value, Map<String, String> additionalOptions) {
        // Looks up "external-event" rather than "event", so the same key can map to a different
        // entry than in the overloads above.
        ConfigElement node = config.findEntry("external-event", key);
        if (node != null) {
            trackEvent(TrackingEntry.createFrom(node, value, additionalOptions));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No such prefix defined: " + key);
        }
    }

    @Override
    public final void trackEvent(Activity activity, String key, String value, Map<String, String> additionalOptions) {
        ConfigElement node = config.findEntry("external-event", key);
        if (node != null) {
            trackScreen(activity, TrackingEntry.createFrom(node, value, additionalOptions));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No such prefix defined: " + key);
        }
    }

    @Override
    public final void trackEvent(Activity sourceActivity, String key, HashMap<String, String> additionalOptions) {
        ConfigElement node = config.findEntry("screen", key);
        if (node != null) {
            trackScreen(sourceActivity, TrackingEntry.createFrom(node, additionalOptions));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No screen defined with key: " + key);
        }
    }

    @Override
    public final void startSession() {
        beginSession();
    }

    @Override
    public final void endSession() {
        finishSession();
    }

    public abstract void trackScreen(Activity sourceActivity, TrackingEntry trackingEntry);

    public abstract void trackEvent(TrackingEntry trackingEntry);

    public abstract void finishSession();

    public abstract void beginSession();
}
