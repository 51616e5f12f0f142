/*
 * Maps the codes "ALL", "KEY" and "OFF" to constants through a map that the static block fills
 * from each constant's value; fromValue looks codes up and toString returns them, matching the
 * @SerializedName spelling the JSON mapper uses.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIMapClusterMode {

    @SerializedName("ALL")
    ALL("ALL"),
    @SerializedName("KEY")
    KEY("KEY"),
    @SerializedName("OFF")
    OFF("OFF");

    private static final Map<String, HCIMapClusterMode> constants = new HashMap<String, HCIMapClusterMode>();
    private final String value;

    static {
        for (HCIMapClusterMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIMapClusterMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIMapClusterMode fromValue(String value) {
        // fromValue("KEY") returns KEY, but "Key" throws, because the match is case-sensitive.
        HCIMapClusterMode constant = constants.get(value);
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
