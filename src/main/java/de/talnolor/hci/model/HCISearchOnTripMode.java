/*
 * Declares no constants, so values() is empty, the lookup map stays empty and fromValue throws
 * IllegalArgumentException for any argument, null included.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISearchOnTripMode {

    ;

    private static final Map<String, HCISearchOnTripMode> constants = new HashMap<String, HCISearchOnTripMode>();
    private final String value;

    static {
        for (HCISearchOnTripMode c : values()) {
            constants.put(c.value, c);
        }
    }

    /**
     * A constant added later must pass its code here; the static block keys the map by it and
     * toString returns it.
     */
    private HCISearchOnTripMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISearchOnTripMode fromValue(String value) {
        HCISearchOnTripMode constant = constants.get(value);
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
