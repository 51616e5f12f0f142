package app.core;

/**
 * Two-way mapping between codes 1–9 and screen names; both methods must be changed together.
 */
public final class ScreenNameMapper {
    public static String toName(int i) {
        if (i == 1) {
            return "CONNECTION_REQUEST";
        }
        if (i == 2) {
            return "CONNECTION_OVERVIEW";
        }
        if (i == 3) {
            return "CONNECTION_DETAILS";
        }
        if (i == 4) {
            return "DEPARTURE_REQUEST";
        }
        if (i == 5) {
            return "DEPARTURE_RESULTS";
        }
        if (i == 6) {
            return "MOBILITY_MAP";
        }
        if (i == 7) {
            return "JOURNEY_DETAILS";
        }
        if (i == 8) {
            return "LOCATION_DETAILS";
        }
        if (i == 9) {
            return "HOME";
        }
        // Any code outside 1–9 throws NullPointerException.
        throw null;
    }

    /**
     * Null throws NullPointerException and an unknown name throws IllegalArgumentException.
     * Matching is exact and case-sensitive.
     */
    public static int fromName(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("CONNECTION_REQUEST")) {
            return 1;
        }
        if (str.equals("CONNECTION_OVERVIEW")) {
            return 2;
        }
        if (str.equals("CONNECTION_DETAILS")) {
            return 3;
        }
        if (str.equals("DEPARTURE_REQUEST")) {
            return 4;
        }
        if (str.equals("DEPARTURE_RESULTS")) {
            return 5;
        }
        if (str.equals("MOBILITY_MAP")) {
            return 6;
        }
        if (str.equals("JOURNEY_DETAILS")) {
            return 7;
        }
        if (str.equals("LOCATION_DETAILS")) {
            return 8;
        }
        if (str.equals("HOME")) {
            return 9;
        }
        throw new IllegalArgumentException("No enum constant de.talnolor.trm.TrmScreenName.".concat(str));
    }
}
