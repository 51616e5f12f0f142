/*
 * Maps the remark codes "A", "I" and "W" to constants for HCIRemark's type field: the static block
 * indexes each constant by its code, fromValue reads that index and toString returns the code,
 * spelled as @SerializedName gives it to the JSON mapper.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIRemarkType {

    @SerializedName("A")
    A("A"),
    @SerializedName("I")
    I("I"),
    @SerializedName("W")
    W("W");

    private static final Map<String, HCIRemarkType> constants = new HashMap<String, HCIRemarkType>();
    private final String value;

    static {
        for (HCIRemarkType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIRemarkType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIRemarkType fromValue(String value) {
        // fromValue("W") returns W, while a lowercase "w" throws because keys are compared
        // exactly.
        HCIRemarkType constant = constants.get(value);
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
