/*
 * Binds the four line-journey strings ALL, OFF, REP and UNDEF to constants. Each constant's
 * SerializedName, stored value and toString text are the same string, so reading serialized data,
 * calling fromValue and printing all agree.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILineJourneyMode {
    @SerializedName("ALL")
    ALL("ALL"),
    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("REP")
    REP("REP"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    private final String value;
    private static Map<String, HCILineJourneyMode> constants = new HashMap<String, HCILineJourneyMode>();

    static {
        for (HCILineJourneyMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILineJourneyMode(String value) {
        this.value = value;
    }

    public static HCILineJourneyMode fromValue(String value) {
        HCILineJourneyMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public String toString() {
        return this.value;
    }
}
