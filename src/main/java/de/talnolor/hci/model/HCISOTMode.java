/*
 * Lists four modes, DEPARTED, WILL_DEPART, WILL_CHANGE and WILL_ARRIVE, whose wire strings equal
 * the constant names.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISOTMode {

    @SerializedName("DEPARTED")
    DEPARTED("DEPARTED"),
    @SerializedName("WILL_DEPART")
    WILL_DEPART("WILL_DEPART"),
    @SerializedName("WILL_CHANGE")
    WILL_CHANGE("WILL_CHANGE"),
    @SerializedName("WILL_ARRIVE")
    WILL_ARRIVE("WILL_ARRIVE");

    private static final Map<String, HCISOTMode> constants = new HashMap<String, HCISOTMode>();
    private final String value;

    static {
        // Keys are the wire strings, which match name() here, so fromValue("WILL_CHANGE") and
        // valueOf("WILL_CHANGE") return the same constant; both throw IllegalArgumentException for
        // an unknown string.
        for (HCISOTMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISOTMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISOTMode fromValue(String value) {
        HCISOTMode constant = constants.get(value);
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
