/*
 * Enum for the two preselection strategies, whose strings are 1_N_SELECTION and N_1_SELECTION.
 * Lookups, serialized names and toString all use those strings rather than the Java constant
 * names.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocPreselectionStrategy {
    /**
     * A Java identifier cannot start with a digit, so this constant is named _1_N_SELECTION while
     * its string stays 1_N_SELECTION. Enum.valueOf("1_N_SELECTION") would fail; fromValue and
     * toString avoid this by going through the value field.
     */
    @SerializedName("1_N_SELECTION")
    _1_N_SELECTION("1_N_SELECTION"),
    @SerializedName("N_1_SELECTION")
    N_1_SELECTION("N_1_SELECTION");
    private final String value;
    private static Map<String, HCILocPreselectionStrategy> constants = new HashMap<String, HCILocPreselectionStrategy>();

    static {
        for (HCILocPreselectionStrategy c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocPreselectionStrategy(String value) {
        this.value = value;
    }

    public static HCILocPreselectionStrategy fromValue(String value) {
        HCILocPreselectionStrategy constant = constants.get(value);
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
