/*
 * A location search adapter built with fixed values of 1000 and false for two of its constructor
 * arguments. Its search task is a ConnectionLoader2 limited to a configured result count.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;

public final class LocationSearchRequest2 extends LocationSearchAdapter {

    public LocationSearchRequest2(Context context, String searchText,
                                    boolean sllEnabled, String input) {
        super(context, 1000, sllEnabled, false, searchText, input);

    }

    @Override
    public final AbstractSearchController.SearchTask createSearchTask() {
        // Reads the maximum result count from the LOCATION_SEARCH_MAX_RESULT_COUNT config key,
        // defaulting to 25.
        int maxResults = MainConfig.instance.getInt(25, "LOCATION_SEARCH_MAX_RESULT_COUNT");
        return new ConnectionLoader2(this, maxResults);
    }
}
