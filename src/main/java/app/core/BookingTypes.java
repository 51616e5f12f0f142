/*
 * Maps code 1 to "BOOKEE" and code 2 to "PLACE"; any other code throws NullPointerException.
 */
package app.core;

public final class BookingTypes {
    public static String typeName(int code) {
        if (code == 1) {
            return "BOOKEE";
        }
        if (code == 2) {
            return "PLACE";
        }
        throw null;
    }
}
