/*
 * Ties the wire code INOUT to its single constant. A static map filled from values() lets
 * fromValue find it, and toString returns the code, so the two round-trip.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchEntryExitMode {

    @SerializedName("INOUT")
    INOUT("INOUT");

    /**
     * Must stay declared above the static block that fills it, or the block would run before the
     * map exists.
     */
    private static final Map<String, HCIHimMatchEntryExitMode> constants = new HashMap<String, HCIHimMatchEntryExitMode>();
    private final String value;

    static {
        for (HCIHimMatchEntryExitMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchEntryExitMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIHimMatchEntryExitMode fromValue(String value) {
        HCIHimMatchEntryExitMode constant = constants.get(value);
        // "inout", null or any other code throws, with the code as the message.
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
