/*
 * Enumerates the two wire codes "AID" and "HASH" in both directions. @SerializedName gives Gson
 * the code, and the static table built from values() serves fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIAuthType {

    @SerializedName("AID")
    AID("AID"),
    @SerializedName("HASH")
    HASH("HASH");

    /**
     * Filled by the static block below with one entry per constant.
     */
    private static final Map<String, HCIAuthType> constants = new HashMap<String, HCIAuthType>();
    private final String value;

    static {
        for (HCIAuthType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIAuthType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIAuthType fromValue(String value) {
        // Lookup is exact and case-sensitive. "HASH" gives HASH, while "Hash" or null finds
        // nothing and throws.
        HCIAuthType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the wire code, such as "AID".
        return this.value;
    }
}
