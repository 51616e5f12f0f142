/*
 * Enumerates three sub-group selection codes M, S and U, each carrying its wire string; toString
 * returns that string and fromValue maps it back through a static map built once.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubGroupSelectionMode {

    @SerializedName("M")
    M("M"),
    @SerializedName("S")
    S("S"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCISubGroupSelectionMode> constants = new HashMap<>();

    static {
        for (HCISubGroupSelectionMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubGroupSelectionMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns the constant for an exact match such as "S"; any other string, or null, throws
     * IllegalArgumentException carrying the rejected value.
     */
    public static HCISubGroupSelectionMode fromValue(String value) {
        HCISubGroupSelectionMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
