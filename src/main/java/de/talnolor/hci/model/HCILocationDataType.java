/*
 * Maps the single code DEP to its enum constant and back: the static block records each constant
 * under its code, and fromValue reads that record.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationDataType {

    @SerializedName("DEP")
    DEP("DEP");

    private static final Map<String, HCILocationDataType> constants = new HashMap<String, HCILocationDataType>();
    private final String value;

    static {
        for (HCILocationDataType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationDataType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCILocationDataType fromValue(String value) {
        // Only the exact string "DEP" is found; any other value, including null, gets null from
        // the map and leads to the throw.
        HCILocationDataType constant = constants.get(value);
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
