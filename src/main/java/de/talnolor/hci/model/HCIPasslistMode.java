/*
 * Declares one code, "OFF", shared by the enum constant, its @SerializedName for the JSON mapper
 * and the lookup map that the static block fills for fromValue; toString returns the same code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIPasslistMode {

    @SerializedName("OFF")
    OFF("OFF");

    private static final Map<String, HCIPasslistMode> constants = new HashMap<String, HCIPasslistMode>();
    private final String value;

    static {
        for (HCIPasslistMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIPasslistMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIPasslistMode fromValue(String value) {
        // Any string other than "OFF", such as "off" or null, throws.
        HCIPasslistMode constant = constants.get(value);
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
