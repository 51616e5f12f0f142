package de.talnolor.widget.utils;

/**
 * How the nearby departures widget refreshes: passed as a string extra (toString) and read back
 * with fromValue.
 */
public enum RefreshMode {
    ONLINE_REFRESH_ALL,
    ONLINE_REFRESH_STATIONTABLE,
    OFFLINE_REFRESH,
    SLEEP_MODE;

    /** The mode with this name, or null for an unknown or null value. */
    public static RefreshMode fromValue(String value) {
        for (RefreshMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
