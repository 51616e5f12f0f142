/*
 * Turns the codes "F" and "M" into constants and back: the static block indexes each constant by
 * its code, fromValue reads that index, toString returns the code, and @SerializedName gives the
 * JSON mapper the same spelling.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationState {

    @SerializedName("F")
    F("F"),
    @SerializedName("M")
    M("M");

    private static final Map<String, HCILocationState> constants = new HashMap<String, HCILocationState>();
    private final String value;

    static {
        for (HCILocationState c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationState(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCILocationState fromValue(String value) {
        // The lookup is exact, so "f" or null finds nothing and reaches the throw.
        HCILocationState constant = constants.get(value);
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
