/*
 * Enum for the three location filter modes BIT, EXC and INC. For each constant, the serialized
 * name, the map key and the toString output are one and the same string.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationFilterMode {
    @SerializedName("BIT")
    BIT("BIT"),
    @SerializedName("EXC")
    EXC("EXC"),
    @SerializedName("INC")
    INC("INC");
    private final String value;
    private static Map<String, HCILocationFilterMode> constants = new HashMap<String, HCILocationFilterMode>();

    static {
        for (HCILocationFilterMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationFilterMode(String value) {
        this.value = value;
    }

    /**
     * Throws rather than returning null, so a caller gets either a real constant or an
     * IllegalArgumentException whose message is the rejected string, for example "ALL".
     */
    public static HCILocationFilterMode fromValue(String value) {
        HCILocationFilterMode constant = constants.get(value);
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
