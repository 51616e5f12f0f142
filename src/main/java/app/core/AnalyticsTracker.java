/*
 * Analytics contract with session start and end calls plus several trackEvent overloads. The
 * overloads take a category, an action, an optional Activity and string parameter maps in
 * different combinations.
 */
package app.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Log Analytics Info.
 */
public interface AnalyticsTracker {

    void startSession();

    void endSession();

    void trackEvent(String category, String action, Map<String, String> parameters);

    /**
     * Java picks the most specific overload, so a HashMap argument binds here rather than to the
     * Map version above.
     */
    void trackEvent(String category, String action, HashMap<String, String> parameters);

    void trackEvent(String action, HashMap<String, String> parameters);

    void trackEvent(Activity itemActivity, String category, String action, Map<String, String> parameters);

    void trackEvent(Activity itemActivity, String category, HashMap<String, String> parameters);
}
