/*
 * Defines one mode code, "PT": the constant holds it, @SerializedName gives it to the JSON mapper,
 * the static block indexes it for fromValue, and toString returns it.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIReachabilityMode {

    @SerializedName("PT")
    PT("PT");

    private static final Map<String, HCIReachabilityMode> constants = new HashMap<String, HCIReachabilityMode>();
    private final String value;

    static {
        for (HCIReachabilityMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIReachabilityMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIReachabilityMode fromValue(String value) {
        // A new constant needs its code in both the annotation and the constructor argument, or
        // the mapper and fromValue will disagree.
        HCIReachabilityMode constant = constants.get(value);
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
