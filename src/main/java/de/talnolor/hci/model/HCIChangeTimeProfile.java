/*
 * Maps the wire code STD to its single constant and back. A static map filled from values() serves
 * fromValue, and toString returns the code, so fromValue(c.toString()) gives back c.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIChangeTimeProfile {

    @SerializedName("STD")
    STD("STD");

    /**
     * Declared before the static block, so the map exists when the block fills it.
     */
    private static final Map<String, HCIChangeTimeProfile> constants = new HashMap<String, HCIChangeTimeProfile>();
    private final String value;

    static {
        for (HCIChangeTimeProfile c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIChangeTimeProfile(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIChangeTimeProfile fromValue(String value) {
        HCIChangeTimeProfile constant = constants.get(value);
        // Lookup is exact: "std" or null finds nothing and throws.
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
