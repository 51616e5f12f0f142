package org.matomo.sdk;

/**
 * Stand-in for the Matomo SDK's TrackerBuilder (see Matomo).
 */
public class TrackerBuilder {
    private final String apiUrl;
    private final int siteId;
    private String applicationBaseUrl;

    private TrackerBuilder(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public TrackerBuilder setApplicationBaseUrl(String applicationBaseUrl) {
        this.applicationBaseUrl = applicationBaseUrl;
        return this;
    }

    /**
     * The Matomo argument is ignored here, whereas the SDK's Tracker takes its context from it.
     */
    public Tracker build(Matomo matomo) {
        return new Tracker(apiUrl, siteId, applicationBaseUrl);
    }
}
