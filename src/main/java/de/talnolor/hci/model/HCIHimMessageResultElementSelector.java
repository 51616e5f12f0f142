/*
 * Maps the wire code ALL to its only constant and back. The static block copies each constant from
 * values() into a map keyed by code, fromValue reads that map, and toString returns the code, so
 * fromValue(ALL.toString()) gives ALL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMessageResultElementSelector {

    @SerializedName("ALL")
    ALL("ALL");

    /**
     * Must be declared before the static block, so the map exists when the loop fills it.
     */
    private static final Map<String, HCIHimMessageResultElementSelector> constants = new HashMap<String, HCIHimMessageResultElementSelector>();
    private final String value;

    static {
        for (HCIHimMessageResultElementSelector c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMessageResultElementSelector(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIHimMessageResultElementSelector fromValue(String value) {
        HCIHimMessageResultElementSelector constant = constants.get(value);
        // Matching is exact and case-sensitive: "all" or null throws IllegalArgumentException.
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
