package org.matomo.sdk.extra;

import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

/**
 * Stand-in for the Matomo SDK's TrackHelper (see org.matomo.sdk.Matomo): builds screen and event
 * hits and hands them to a Tracker.
 */
public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public static class Screen {
        private final String path;
        private String title;
        private final CustomVariables variables = new CustomVariables();

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public Screen variable(int index, String name, String value) {
            variables.put(index, name, value);
            return this;
        }

        /**
         * A null path only leaves out the url key here; the SDK's Screen rejects a null path.
         */
        public void with(Tracker tracker) {
            tracker.track(new TrackMe()
                    .set(QueryParams.URL_PATH, path)
                    .set(QueryParams.ACTION_NAME, title)
                    .set(QueryParams.SCREEN_SCOPE_CUSTOM_VARIABLES, variables.toString()));
        }
    }

    public static class EventBuilder {
        private final String category;
        private final String action;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        /**
         * Null values only leave keys out here; the SDK's EventBuilder rejects a missing category
         * or action.
         */
        public void with(Tracker tracker) {
            tracker.track(new TrackMe()
                    .set(QueryParams.EVENT_CATEGORY, category)
                    .set(QueryParams.EVENT_ACTION, action));
        }
    }
}
