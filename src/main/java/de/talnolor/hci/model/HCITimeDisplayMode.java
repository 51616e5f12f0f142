/*
 * Names the time display modes an HCITimeDisplayStyle can select, one constant per string; that
 * string is the JSON name, the toString result and the lookup key in fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITimeDisplayMode {

    @SerializedName("ABS")
    ABS("ABS"),
    @SerializedName("CNT")
    CNT("CNT"),
    @SerializedName("DLT")
    DLT("DLT"),
    @SerializedName("HIDE")
    HIDE("HIDE");
    private final String value;
    private static Map<String, HCITimeDisplayMode> constants = new HashMap<String, HCITimeDisplayMode>();

    static {
        for (HCITimeDisplayMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITimeDisplayMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns the constant whose string matches exactly, e.g. "DLT" gives DLT; "dlt" or null
     * throws IllegalArgumentException with the value as its message.
     */
    public static HCITimeDisplayMode fromValue(String value) {
        HCITimeDisplayMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
