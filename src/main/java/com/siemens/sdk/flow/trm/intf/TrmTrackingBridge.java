/*
 * Defines the calls the SDK makes into the host app's tracking. Every method takes the current
 * Activity and a string-to-string map of extra data.
 */
package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

import java.util.Map;

/**
 * The host app's tracking, as the SDK reaches it (see TrmTracker).
 */
public interface TrmTrackingBridge {

    /**
     * Reports a screen view identified by the app id and site id.
     */
    void trackScreen(String appId, String siteId, Map<String, String> contextData, Activity activity);

    void trackEvent(String category, String action, String name, Map<String, String> data, Activity activity);

    void trackInteraction(String name, String actionLabel, Map<String, String> contextData, Activity activity);

    /**
     * Reports that a link leading out of the app was followed.
     */
    void trackOutlink(String link, Map<String, String> contextData, Activity activity);
}
