/*
 * Holds a request's name, numeric code, flags value and the screen it belongs to. The fields are
 * public and final, and each getter simply returns its field.
 */
package app.core;

/** Named request definition together with the screen it belongs to. */
public final class CombinedRequestConfig {

    public final String name;

    public final int code;

    public final int flags;

    public final BaseScreenFragment screen;

    public CombinedRequestConfig(int code, StationTableRequestScreen screen) {

        // Station-table requests get a fixed name and zero flags, so only the code and the screen
        // differ between them.
        this("COMBINED_DEPARTURE_REQUEST", code, 0, screen);
    }

    public CombinedRequestConfig(String name, int code, int flags, BaseScreenFragment screen) {
        this.name = name;
        this.code = code;
        this.flags = flags;
        this.screen = screen;
    }

    public final int getFlags() {
        return flags;
    }

    public final BaseScreenFragment getScreen() {

        return screen;
    }

    public final int getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }
}
