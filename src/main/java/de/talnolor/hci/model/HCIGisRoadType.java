/*
 * Maps the code U to its only constant and back. The static map filled from values() serves
 * fromValue, and toString returns the code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisRoadType {

    @SerializedName("U")
    U("U");

    /**
     * Declared above the static block, so it exists when the block fills it.
     */
    private static final Map<String, HCIGisRoadType> constants = new HashMap<String, HCIGisRoadType>();
    private final String value;

    static {
        for (HCIGisRoadType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIGisRoadType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIGisRoadType fromValue(String value) {
        HCIGisRoadType constant = constants.get(value);
        // Any code other than "U", including null, throws.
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
