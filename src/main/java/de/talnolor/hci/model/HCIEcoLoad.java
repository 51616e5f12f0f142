/*
 * Converts between the four load codes and their constants: the static block registers each value
 * in a map, fromValue looks strings up there, and toString returns the code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoLoad {

    @SerializedName("avg")
    AVG("avg"),
    @SerializedName("high")
    HIGH("high"),
    @SerializedName("low")
    LOW("low"),
    @SerializedName("medium")
    MEDIUM("medium");
    private final String value;
    private static Map<String, HCIEcoLoad> constants = new HashMap();

    static {
        for (HCIEcoLoad c : values()) {
            // Constants are declared alphabetically, not by level, so their ordinal order does not
            // follow low, medium, high.
            constants.put(c.value, c);
        }
    }

    private HCIEcoLoad(String value) {
        this.value = value;
    }

    public static HCIEcoLoad fromValue(String value) {
        HCIEcoLoad constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
