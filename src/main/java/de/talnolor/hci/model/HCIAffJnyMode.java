/*
 * Enumerates the one wire code "OFF" in both directions. @SerializedName gives Gson the code, and
 * the static table built from values() serves fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIAffJnyMode {

    @SerializedName("OFF")
    OFF("OFF");

    /**
     * Filled by the static block below, after the constant exists.
     */
    private static final Map<String, HCIAffJnyMode> constants = new HashMap<String, HCIAffJnyMode>();
    private final String value;

    static {
        for (HCIAffJnyMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIAffJnyMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIAffJnyMode fromValue(String value) {
        // Lookup is exact and case-sensitive. "OFF" gives OFF, while "off" or null finds nothing
        // and throws.
        HCIAffJnyMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire code, not the constant's Java name.
        return this.value;
    }
}
