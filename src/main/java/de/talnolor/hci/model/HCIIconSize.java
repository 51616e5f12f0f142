/*
 * Maps the five one-letter codes D, H, L, N and S to enum constants and back, through a private
 * map that the static block fills and fromValue reads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIIconSize {

    @SerializedName("D")
    D("D"),
    @SerializedName("H")
    H("H"),
    @SerializedName("L")
    L("L"),
    @SerializedName("N")
    N("N"),
    @SerializedName("S")
    S("S");

    private static final Map<String, HCIIconSize> constants = new HashMap<String, HCIIconSize>();
    private final String value;

    static {
        // Enum constants are built before this block runs, so the loop sees all five; if two
        // constants ever shared a code, put would keep only the later one.
        for (HCIIconSize c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIIconSize(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIIconSize fromValue(String value) {
        HCIIconSize constant = constants.get(value);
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
