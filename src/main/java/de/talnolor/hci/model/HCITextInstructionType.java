/*
 * An enum that maps string codes to constants and back. The static block indexes each constant by
 * its value. fromValue looks a code up there and throws IllegalArgumentException carrying that
 * code when the code is absent. toString returns the stored code rather than the constant's name.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITextInstructionType {

    ;

    private static final Map<String, HCITextInstructionType> constants = new HashMap<String, HCITextInstructionType>();
    private final String value;

    static {
        for (HCITextInstructionType c : values()) {
            // HashMap.put keeps the later constant if two constants share a value.
            constants.put(c.value, c);
        }
    }

    private HCITextInstructionType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCITextInstructionType fromValue(String value) {
        HCITextInstructionType constant = constants.get(value);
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
