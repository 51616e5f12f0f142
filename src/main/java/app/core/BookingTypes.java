package app.core;

public final class BookingTypes {
    public static String typeName(int i) {
        if (i == 1) {
            return "BOOKEE";
        }
        if (i == 2) {
            return "PLACE";
        }
        // Codes other than 1 and 2 throw NullPointerException.
        throw null;
    }
}
