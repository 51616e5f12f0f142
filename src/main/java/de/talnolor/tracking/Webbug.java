package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;

import app.core.AnalyticsTracker;

import de.talnolor.app.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Collecting statistic data for application usage
 */
public class Webbug {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 4;

    public static ArrayList trackers;
    /**
     * Session ids start at 666 and only grow. Each id from startSession must be passed back to
     * endSession to release it.
     */
    public static final AtomicInteger sessionCounter = new AtomicInteger(666);
    /**
     * Ids of sessions still open; the trackers are ended only once this set is empty.
     */
    public static final HashSet activeSessions = new HashSet();
    public static boolean started;

    /**
     * Ends the current tracking session for an app launch
     */
    public static void forceEndSession() {
        // Drops all open session ids at once, so the trackers end no matter which ids are still
        // held.
        synchronized (Webbug.class) {
            activeSessions.clear();
            stopTrackers();
        }
    }

    /**
     * Sends a tracking event
     *
     * @param eventName  the name of the event
     * @param attributes the attributes of the event
     */
    public static synchronized void trackEvent(final String eventName, final Attribute... attributes) {

        forEachTracker((t) -> sendEvent(eventName, attributes, t));

    }

    /**
     * Sends a tracking event with an action used by some trackers
     *
     * @param eventName    the name of the event
     * @param trackid      the id of the event
     * @param trackingData the attributes of the event
     */
    public static synchronized void trackEvent(final String eventName, final String trackid, final Attribute... trackingData) {

        forEachTracker((t) -> sendEventWithAction(eventName, trackid, trackingData, t));

    }

    /**
     * Sends a tracking event with the given values
     *
     * @param eventName Name of the event
     * @param category  Category of the event
     * @param extraData Additional parameter provided by app
     */
    public static synchronized void trackExternalEvent(final String eventName, final String category, final Map<String, String> extraData) {

        forEachTracker((t) -> t.trackEvent(eventName, category, extraData));

    }

    /**
     * Sends a tracking screen event with the given values
     *
     * @param activity   the activity of the screen
     * @param screenName name of the Screen
     * @param screenType type of the screen
     * @param extraData  Additional parameter provided by app
     */
    public static synchronized void trackExternalScreen(final Activity activity, final String screenName, final String screenType, final Map<String, String> extraData) {

        forEachTracker((t) -> t.trackEvent(activity, screenName, screenType, extraData));

    }

    /**
     * Sends a tracking screen event with additional tracking data
     *
     * @param context   the context of the event
     * @param screen    the name of the screen
     * @param trackData the attributes of the event
     */
    public static synchronized void trackScreen(final Activity context, final String screen, final Attribute... trackData) {

        forEachTracker((t) -> sendScreen(context, screen, trackData, t));

    }

    /**
     * Does nothing until initTrackers has run or while tracking is disabled. The first call after that starts a session
     * implicitly, and its id is never returned, so only forceEndSession releases it.
     */
    public static void forEachTracker(Consumer<AnalyticsTracker> consumer) {
        if (trackers != null && AppPreferences.getInstance().isTrackingEnabled()) {
            if (!started) {
                startSession();
            }

            for (Object tracker : trackers) {
                consumer.accept((AnalyticsTracker) tracker);
            }
        }
    }

    /**
     * Starts a new tracking session for an app launch
     *
     * @return the identifier of the new session
     */
    public static int startSession() {
        synchronized (Webbug.class) {
            int id = getAndIncrementSessionCounter();
            // An id is issued and recorded even when tracking is disabled, so every startSession
            // call still needs a matching endSession.
            if (!started && AppPreferences.getInstance().isTrackingEnabled()) {
                for (Object tracker : trackers) {
                    AnalyticsTracker t = (AnalyticsTracker) tracker;
                    t.startSession();
                }
                started = true;
            }
            activeSessions.add(id);
            return id;
        }
    }

    public static void initTrackers(final Context context) {
        if (trackers == null) {
            // Created only when absent. stopTrackers sets this back to null, so initTrackers must
            // run again before tracking resumes.
            trackers = TrackerFactory.createTrackers(context);
        }
    }

    private static int getAndIncrementSessionCounter() {
        synchronized (Webbug.class) {
            return sessionCounter.getAndIncrement();
        }
    }

    public static void sendEvent(String name, Attribute[] attributes, AnalyticsTracker tracker) {
        HashMap<String, String> data = new HashMap<>();

        if (attributes != null) {
            for (Attribute attribute : attributes) {
                // Null attributes are skipped, and for a repeated key the last value wins.
                if (attribute != null) {
                    data.put(attribute.key, attribute.value);
                }
            }
        }

        tracker.trackEvent(name, data);
    }

    public static void sendEventWithAction(String name, String action, Attribute[] attributes, AnalyticsTracker tracker) {
        HashMap<String, String> data = new HashMap<>();

        if (attributes != null) {
            for (Attribute attribute : attributes) {
                if (attribute != null) {
                    data.put(attribute.key, attribute.value);
                }
            }
        }

        tracker.trackEvent(name, action, data);
    }

    public static void sendScreen(Activity activity, String screenType, Attribute[] attributes, AnalyticsTracker tracker) {
        HashMap<String, String> data = new HashMap<>();

        if (attributes != null) {
            for (Attribute attribute : attributes) {
                if (attribute != null) {
                    data.put(attribute.key, attribute.value);
                }
            }
        }

        tracker.trackEvent(activity, screenType, data);
    }

    /**
     * Ends a tracking session for an app launch with identifier orderNumber
     *
     * @param orderNumber the number of the tracking session to be ended
     */
    public static void endSession(int orderNumber) {
        synchronized (Webbug.class) {
            // Unknown or already ended ids are ignored, so ending the same session twice cannot
            // release another session's hold.
            if (activeSessions.contains(orderNumber)) {
                activeSessions.remove(orderNumber);
                stopTrackers();
            }
        }
    }

    /**
     * Ends the tracking sessions of all trackers once no session is active any more
     */
    private static void stopTrackers() {
        synchronized (Webbug.class) {
            // Trackers end only when the last session closes and a session was started. They are
            // then discarded, not reused.
            if (activeSessions.isEmpty() && started && trackers != null) {
                for (Object tracker : trackers) {
                    AnalyticsTracker t = (AnalyticsTracker) tracker;
                    t.endSession();
                }
                trackers = null;
                started = false;
            }
        }
    }

    /**
     * Simple class for holding a key / value pair
     */
    public static final class Attribute {
        public String key;
        public String value;

        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
