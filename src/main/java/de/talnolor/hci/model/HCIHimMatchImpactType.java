/*
 * Ties the wire code NONE to its single constant. A static map filled from values() lets fromValue
 * find it, and toString returns the code, so the two round-trip.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchImpactType {

    @SerializedName("NONE")
    NONE("NONE");

    /**
     * Must stay declared above the static block that fills it, or the block would run before the
     * map exists.
     */
    private static final Map<String, HCIHimMatchImpactType> constants = new HashMap<String, HCIHimMatchImpactType>();
    private final String value;

    static {
        for (HCIHimMatchImpactType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchImpactType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIHimMatchImpactType fromValue(String value) {
        HCIHimMatchImpactType constant = constants.get(value);
        // Lookup is exact: "none" or null throws, with the code as the message.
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
