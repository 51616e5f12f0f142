/*
 * Reports usage to a Matomo (Piwik) server through the SDK tracker built once in the constructor.
 * startSession opens a new visit and sends platform, OS version and app version as visit-scope
 * custom variables. It then records the tracker's name, user id, visitor id and API URL in private
 * shared preferences, and endSession dispatches queued data. Screens carry each entry parameter as
 * a numbered custom variable, while events fold all parameters into one action string.
 * updateIdentity replaces the user id with a fresh random UUID.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.List;
import java.util.UUID;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.CustomVariables;
import org.matomo.sdk.extra.TrackHelper;

/**
 * Implementation of the {@link UsageTracker} Interface which sends tracking calls to a Piwik Server
 */
class PiwikUsageTracker implements UsageTracker {

    private final Tracker tracker;
    private final String appVersion;
    private final SharedPreferences runtimeInfoPiwik;

    /**
     * @param context Context to be used to access resources
     * @param baseUrl Piwik base url
     * @param siteId  Piwik site id
     */
    public PiwikUsageTracker(Context context, String baseUrl, int siteId) {
        String appUrlRes = "haf_piwik_base_url";
        // getIdentifier returns 0 when the optional string resource is absent, in which case the
        // application base URL is passed as null.
        int res = context.getResources().getIdentifier(appUrlRes, "string", context.getPackageName());
        String appBaseUrl = res == 0 ? null : context.getString(res);
        tracker = TrackerBuilder.createDefault(baseUrl, siteId).setApplicationBaseUrl(appBaseUrl).build(Matomo.getInstance(context));
        appVersion = getAppVersion(context);
        runtimeInfoPiwik = context.getSharedPreferences("haf_debug_runtime_info_PIWIK", Context.MODE_PRIVATE);
    }

    private String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // Falls back to "unknown" so the app version custom variable always has a value.
            return "unknown";
        }
    }

    /**
     * Starts a new tracking session and sends custom variables
     */
    @Override
    public void startSession(TrackingEntry trackingEntry) {
        tracker.startNewSession();
        CustomVariables customVariables = new CustomVariables();
        // Slots 1 to 3 hold the visit-scope variables; they are serialized into the visit custom
        // variables query parameter of a standalone hit.
        customVariables.put(1, "Platform", "Android");
        customVariables.put(2, "OS version", Build.VERSION.RELEASE);
        customVariables.put(3, "App version", appVersion);
        TrackMe trackMe = new TrackMe();
        trackMe.set(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables.toString());
        tracker.track(trackMe);

        runtimeInfoPiwik.edit()
                .putString("Name", tracker.getName())
                .putString("UserId", tracker.getUserId())
                .putString("VisitorId", tracker.getVisitorId())
                .putString("APIUrl", tracker.getAPIUrl())
                .apply();
    }

    /**
     * Dispatches the pending tracking data
     */
    @Override
    public void endSession() {
        tracker.dispatch();
    }

    /**
     * Tracks a Screen event in Piwik with all the tracking parameters as Custom Variables
     *
     * @param trackingEntry the Event to be tracked
     */
    @Override
    public void trackScreen(TrackingEntry trackingEntry) {
        TrackHelper.Screen screen = TrackHelper.track()
                .screen(trackingEntry.getName()).title(trackingEntry.getName());
        for (int i = 0; i < trackingEntry.getParams().size(); i++) {
            TrackingParam param = trackingEntry.getParams().get(i);
            // Custom variable slots start at 1, so parameter i goes to slot i + 1; for example,
            // the third parameter fills slot 3.
            screen.variable(i + 1, param.getName(), param.getValue());
        }
        screen.with(tracker);
    }

    /**
     * Tracks an Apptracking Event to Piwik
     *
     * @param trackingEntry the Event to be tracked
     */
    @Override
    public void trackEvent(TrackingEntry trackingEntry) {
        String action = getAction(trackingEntry.getParams());
        TrackHelper.track().event(trackingEntry.getName(), action).with(tracker);
    }

    /**
     * Builds the event action from the parameters. None gives "-" and one gives just its value.
     * More are written as "name: value" pairs joined by "; ", so parameters a=1 and b=2 become "a:
     * 1; b: 2".
     */
    private String getAction(List<TrackingParam> params) {
        if (params.size() == 0) {
            return "-";
        } else if (params.size() == 1) {
            return params.get(0).getValue();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                TrackingParam param = params.get(i);
                if (i > 0) {
                    sb.append("; ");
                }
                sb.append(param.getName()).append(": ").append(param.getValue());
            }
            return sb.toString().trim();
        }
    }

    @Override
    public void updateIdentity() {
        tracker.setUserId(UUID.randomUUID().toString());
    }
}
