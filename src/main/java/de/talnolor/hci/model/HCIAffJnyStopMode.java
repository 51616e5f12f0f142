/*
 * Enumerates the one wire code "IMP" in both directions. @SerializedName gives Gson the code, and
 * the static table built from values() serves fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIAffJnyStopMode {

    @SerializedName("IMP")
    IMP("IMP");

    /**
     * Filled by the static block below, once the constant exists.
     */
    private static final Map<String, HCIAffJnyStopMode> constants = new HashMap<String, HCIAffJnyStopMode>();
    private final String value;

    static {
        for (HCIAffJnyStopMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIAffJnyStopMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIAffJnyStopMode fromValue(String value) {
        // Lookup is exact and case-sensitive. "IMP" gives IMP, while "imp" or null finds nothing
        // and throws.
        HCIAffJnyStopMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire code used in JSON.
        return this.value;
    }
}
