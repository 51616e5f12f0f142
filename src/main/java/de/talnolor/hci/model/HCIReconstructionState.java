/*
 * Has an empty constant list, so values() returns an empty array, the lookup map stays empty and
 * every fromValue call ends in IllegalArgumentException; no instance exists for the constructor,
 * toString or the JSON mapper to use.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIReconstructionState {

    ;

    private static final Map<String, HCIReconstructionState> constants = new HashMap<String, HCIReconstructionState>();
    private final String value;

    static {
        for (HCIReconstructionState c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIReconstructionState(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIReconstructionState fromValue(String value) {
        HCIReconstructionState constant = constants.get(value);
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
