/*
 * Declares no constants, so the static block adds nothing and fromValue throws
 * IllegalArgumentException for every input, null included; the private constructor and toString
 * are never reached. Adding a constant means passing its code to the constructor and giving it a
 * matching @SerializedName, as in the other code enums here.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIReconstructionContextConvertMode {

    ;

    private static final Map<String, HCIReconstructionContextConvertMode> constants = new HashMap<String, HCIReconstructionContextConvertMode>();
    private final String value;

    static {
        for (HCIReconstructionContextConvertMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIReconstructionContextConvertMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIReconstructionContextConvertMode fromValue(String value) {
        HCIReconstructionContextConvertMode constant = constants.get(value);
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
