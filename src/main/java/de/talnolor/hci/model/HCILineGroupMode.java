/*
 * Maps the two strings OFF and SRV to enum constants and back. SerializedName sets the serialized
 * form, fromValue does the reverse lookup, and toString returns the same string, so
 * fromValue(x.toString()) yields x.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILineGroupMode {
    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("SRV")
    SRV("SRV");
    private final String value;
    private static Map<String, HCILineGroupMode> constants = new HashMap<String, HCILineGroupMode>();

    static {
        for (HCILineGroupMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILineGroupMode(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive map lookup: "SRV" gives SRV, while "srv" or null throws
     * IllegalArgumentException.
     */
    public static HCILineGroupMode fromValue(String value) {
        HCILineGroupMode constant = constants.get(value);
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
