/*
 * Maps screen codes 1 to 9 to fixed names and back. The two methods are inverses over these nine
 * pairs; for example, 7 gives "JOURNEY_DETAILS" and that name gives 7.
 */
package app.core;

public final class ScreenNameMapper {
    public static String toName(int code) {
        if (code == 1) {
            return "CONNECTION_REQUEST";
        }
        if (code == 2) {
            return "CONNECTION_OVERVIEW";
        }
        if (code == 3) {
            return "CONNECTION_DETAILS";
        }
        if (code == 4) {
            return "DEPARTURE_REQUEST";
        }
        if (code == 5) {
            return "DEPARTURE_RESULTS";
        }
        if (code == 6) {
            return "MOBILITY_MAP";
        }
        if (code == 7) {
            return "JOURNEY_DETAILS";
        }
        if (code == 8) {
            return "LOCATION_DETAILS";
        }
        if (code == 9) {
            return "HOME";
        }
        // Codes outside 1 to 9 reach here, and throwing null raises a NullPointerException.
        throw null;
    }

    /**
     * Matching is exact and case-sensitive, so "home" or any unlisted name throws
     * IllegalArgumentException.
     */
    public static int fromName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("CONNECTION_REQUEST")) {
            return 1;
        }
        if (name.equals("CONNECTION_OVERVIEW")) {
            return 2;
        }
        if (name.equals("CONNECTION_DETAILS")) {
            return 3;
        }
        if (name.equals("DEPARTURE_REQUEST")) {
            return 4;
        }
        if (name.equals("DEPARTURE_RESULTS")) {
            return 5;
        }
        if (name.equals("MOBILITY_MAP")) {
            return 6;
        }
        if (name.equals("JOURNEY_DETAILS")) {
            return 7;
        }
        if (name.equals("LOCATION_DETAILS")) {
            return 8;
        }
        if (name.equals("HOME")) {
            return 9;
        }
        throw new IllegalArgumentException("No enum constant de.talnolor.trm.TrmScreenName.".concat(name));
    }
}
