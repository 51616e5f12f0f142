/*
 * Maps the single code "OK" to its enum constant and back, through a map that the static block
 * fills once and fromValue consults.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyMatchResultStatus {

    @SerializedName("OK")
    OK("OK");

    private static final Map<String, HCIJourneyMatchResultStatus> constants = new HashMap<String, HCIJourneyMatchResultStatus>();
    private final String value;

    static {
        for (HCIJourneyMatchResultStatus c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneyMatchResultStatus(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyMatchResultStatus fromValue(String value) {
        // Only the exact code "OK" is found; "ok", "OK " with a trailing space, or null return
        // nothing from the map and lead to the exception.
        HCIJourneyMatchResultStatus constant = constants.get(value);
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
