/*
 * Converts push channel types between their names and the ints 1 to 11, in both directions. toName
 * and parseName use the same table, so parseName("SMS") is 6 and toName(6) is "SMS". fromName just
 * delegates to parseName.
 */
package app.core;

public final class PushChannelTypes {
    public static int fromName(String str) {
        return parseName(str);
    }

    public static String toName(int i) {
        if (i == 1) {
            return "UNDEF";
        }
        if (i == 2) {
            return "IPHONE";
        }
        if (i == 3) {
            return "ANDROID";
        }
        if (i == 4) {
            return "WINDOWS";
        }
        if (i == 5) {
            return "EMAIL";
        }
        if (i == 6) {
            return "SMS";
        }
        if (i == 7) {
            return "XML";
        }
        if (i == 8) {
            return "JSON";
        }
        if (i == 9) {
            return "VTT";
        }
        if (i == 10) {
            return "FBBOT";
        }
        if (i == 11) {
            return "INCOMP";
        }
        // Any int outside 1 to 11 throws NullPointerException.
        throw null;
    }

    public static int parseName(String str) {
        // Matching is exact and case-sensitive, so "android" is rejected.
        if (str != null) {
            if (str.equals("UNDEF")) {
                return 1;
            }
            if (str.equals("IPHONE")) {
                return 2;
            }
            if (str.equals("ANDROID")) {
                return 3;
            }
            if (str.equals("WINDOWS")) {
                return 4;
            }
            if (str.equals("EMAIL")) {
                return 5;
            }
            if (str.equals("SMS")) {
                return 6;
            }
            if (str.equals("XML")) {
                return 7;
            }
            if (str.equals("JSON")) {
                return 8;
            }
            if (str.equals("VTT")) {
                return 9;
            }
            if (str.equals("FBBOT")) {
                return 10;
            }
            if (str.equals("INCOMP")) {
                return 11;
            }
            // The message ends with the unknown name, as in "No enum constant
            // de.talnolor.data.PushChannel.Type.FAX" for "FAX".
            throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.Type.".concat(str));
        }
        // A null name throws NullPointerException with the message "Name is null".
        throw new NullPointerException("Name is null");
    }
}
