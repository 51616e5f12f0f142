/*
 * Ties the wire code INC to its only constant. values() fills a static map that fromValue reads,
 * and toString gives the code back, so the two round-trip.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIClientFilterMode {

    @SerializedName("INC")
    INC("INC");

    /**
     * Must stay declared above the static block, which fills it.
     */
    private static final Map<String, HCIClientFilterMode> constants = new HashMap<String, HCIClientFilterMode>();
    private final String value;

    static {
        for (HCIClientFilterMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIClientFilterMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIClientFilterMode fromValue(String value) {
        HCIClientFilterMode constant = constants.get(value);
        // A null or unknown code throws, with the code as the message.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
