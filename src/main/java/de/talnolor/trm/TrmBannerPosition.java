/*
 * Each screen stack has a TOP, a BOTTOM and a POP slot, and the navigation drawer has only TOP and
 * BOTTOM; trmFormat derives the SDK key from the constant name itself, so renaming a constant
 * changes the key sent.
 */
package de.talnolor.trm;

import java.util.Locale;

/**
 * Banner slots of the screens (ScreenNameMapper names) and the drawer.
 */
public enum TrmBannerPosition {
    CONNECTION_REQUEST_TOP, CONNECTION_REQUEST_BOTTOM, CONNECTION_REQUEST_POP,
    CONNECTION_OVERVIEW_TOP, CONNECTION_OVERVIEW_BOTTOM, CONNECTION_OVERVIEW_POP,
    CONNECTION_DETAILS_TOP, CONNECTION_DETAILS_BOTTOM, CONNECTION_DETAILS_POP,
    DEPARTURE_REQUEST_TOP, DEPARTURE_REQUEST_BOTTOM, DEPARTURE_REQUEST_POP,
    DEPARTURE_RESULTS_TOP, DEPARTURE_RESULTS_BOTTOM, DEPARTURE_RESULTS_POP,
    MOBILITY_MAP_TOP, MOBILITY_MAP_BOTTOM, MOBILITY_MAP_POP,
    JOURNEY_DETAILS_TOP, JOURNEY_DETAILS_BOTTOM, JOURNEY_DETAILS_POP,
    LOCATION_DETAILS_TOP, LOCATION_DETAILS_BOTTOM, LOCATION_DETAILS_POP,
    HOME_TOP, HOME_BOTTOM, HOME_POP,
    NAVIGATION_DRAWER_TOP, NAVIGATION_DRAWER_BOTTOM;

    /** The SDK's "stack:position" key, e.g. "connection_request:top". */
    public String trmFormat() {
        // Locale.ROOT keeps the lowering independent of the device language, which for some
        // locales would otherwise turn "I" into a different letter.
        String name = name().toLowerCase(Locale.ROOT);
        // Splitting at the last underscore keeps multi-word stacks whole: NAVIGATION_DRAWER_BOTTOM
        // gives "navigation_drawer" and "bottom"; every constant needs at least one underscore,
        // since -1 here would make substring throw.
        int split = name.lastIndexOf('_');
        return name.substring(0, split) + ":" + name.substring(split + 1);
    }
}
