/*
 * Declares a code-backed enum with no constants, so the static block adds nothing to the map and
 * fromValue throws IllegalArgumentException for every input.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyStatus {

    ;

    private static final Map<String, HCIJourneyStatus> constants = new HashMap<String, HCIJourneyStatus>();
    private final String value;

    static {
        // values() returns an empty array here, so this loop body never runs and the constructor
        // is never called.
        for (HCIJourneyStatus c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneyStatus(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyStatus fromValue(String value) {
        HCIJourneyStatus constant = constants.get(value);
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
