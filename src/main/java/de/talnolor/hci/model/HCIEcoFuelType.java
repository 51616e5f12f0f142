/*
 * Pairs the code avg with its only constant. The static map built from values() backs fromValue,
 * and toString returns the code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoFuelType {

    @SerializedName("avg")
    AVG("avg");

    /**
     * Declared above the static block, so it is created before the block fills it.
     */
    private static final Map<String, HCIEcoFuelType> constants = new HashMap<String, HCIEcoFuelType>();
    private final String value;

    static {
        for (HCIEcoFuelType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoFuelType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIEcoFuelType fromValue(String value) {
        HCIEcoFuelType constant = constants.get(value);
        // Lookup is case-sensitive: "AVG" or null throws.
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
