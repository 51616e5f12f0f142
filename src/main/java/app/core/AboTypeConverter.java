/*
 * Converts push subscription type names to the codes 1 to 4 and back. fromName simply delegates to
 * parseAboType, and toName reverses it for those four codes, so "JOURNEY_PUSH" gives 3 and 3 gives
 * "JOURNEY_PUSH" again.
 */
package app.core;

public final class AboTypeConverter {

    public static int fromName(String name) {
        return parseAboType(name);
    }

    public static String toName(int value) {
        if (value == 1) {
            return "CONNECTION_PUSH";
        }
        if (value == 2) {
            return "INTERVAL_PUSH";
        }
        if (value == 3) {
            return "JOURNEY_PUSH";
        }
        if (value == 4) {
            return "REGION_PUSH";
        }
        throw null;
    }

    /**
     * Matching is exact and case-sensitive. A null name raises NullPointerException, and any other
     * unknown name raises IllegalArgumentException.
     */
    public static int parseAboType(String v) {
        if (v != null) {
            if (v.equals("CONNECTION_PUSH")) {
                return 1;
            }
            if (v.equals("INTERVAL_PUSH")) {
                return 2;
            }
            if (v.equals("JOURNEY_PUSH")) {
                return 3;
            }
            if (v.equals("REGION_PUSH")) {
                return 4;
            }
            throw new IllegalArgumentException("No enum constant de.talnolor.ui.notification.screen.PushMessageListScreen.AboType." + v);
        }
        throw new NullPointerException("Name is null");
    }
}
