/*
 * Binds the four single-letter location field codes D, I, S and V to constants through
 * SerializedName. fromValue maps a code string back to its constant, and toString gives the code
 * out unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationField {
    @SerializedName("D")
    D("D"),
    @SerializedName("I")
    I("I"),
    @SerializedName("S")
    S("S"),
    @SerializedName("V")
    V("V");
    private final String value;
    private static Map<String, HCILocationField> constants = new HashMap<String, HCILocationField>();

    static {
        for (HCILocationField c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationField(String value) {
        this.value = value;
    }

    /**
     * Letters must match exactly: fromValue("d") and fromValue(null) both find no entry in the map
     * and throw IllegalArgumentException.
     */
    public static HCILocationField fromValue(String value) {
        HCILocationField constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public String toString() {
        return this.value;
    }
}
