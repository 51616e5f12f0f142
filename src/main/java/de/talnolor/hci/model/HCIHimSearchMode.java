/*
 * Binds the single code "NOMATCH" to its enum constant in both directions. A static block fills a
 * private map from each constant's code once the constants exist, fromValue reads that map, and
 * toString hands the code back out.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimSearchMode {

    @SerializedName("NOMATCH")
    NOMATCH("NOMATCH");

    private static final Map<String, HCIHimSearchMode> constants = new HashMap<String, HCIHimSearchMode>();
    private final String value;

    static {
        for (HCIHimSearchMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimSearchMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIHimSearchMode fromValue(String value) {
        // Lookup is exact and case-sensitive: "NOMATCH" yields NOMATCH, while "nomatch" or a null
        // argument finds no entry and reaches the throw.
        HCIHimSearchMode constant = constants.get(value);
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
