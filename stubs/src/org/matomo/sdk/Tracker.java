/*
 * Track adds only the site, visitor, user and session-start keys; the SDK's Tracker also adds
 * others, such as screen resolution, and prefixes relative paths with the application base URL,
 * which is ignored here.
 */
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Matomo SDK's Tracker (see Matomo): records the hits it is given; dispatch()
 * moves the queued hits to the dispatched ones instead of sending them.
 */
public class Tracker {
    private final String apiUrl;
    private final int siteId;
    private final String visitorId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private String userId;
    private boolean newSession = true;
    private final List<TrackMe> queued = new ArrayList<>();
    private final List<TrackMe> dispatched = new ArrayList<>();

    Tracker(String apiUrl, int siteId, String applicationBaseUrl) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public synchronized Tracker track(TrackMe trackMe) {
        trackMe.set(QueryParams.SITE_ID, String.valueOf(siteId));
        trackMe.set(QueryParams.VISITOR_ID, visitorId);
        if (userId != null) {
            trackMe.set(QueryParams.USER_ID, userId);
        }
        if (newSession) {
            trackMe.set(QueryParams.SESSION_START, "1");
            newSession = false;
        }
        queued.add(trackMe);
        return this;
    }

    public synchronized void startNewSession() {
        newSession = true;
    }

    public synchronized void dispatch() {
        dispatched.addAll(queued);
        queued.clear();
    }

    public synchronized List<TrackMe> getQueued() {
        return new ArrayList<>(queued);
    }

    public synchronized List<TrackMe> getDispatched() {
        return new ArrayList<>(dispatched);
    }

    public String getName() {
        return "Default Tracker";
    }

    public String getUserId() {
        return userId;
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getAPIUrl() {
        return apiUrl;
    }
}
