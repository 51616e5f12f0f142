/*
 * Enumerates the three leaving-direction codes L, N and R, each carrying its wire string; JSON
 * uses the @SerializedName string, while fromValue maps a string back to its constant through a
 * static map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISimpleTrainCompositionLeavingDirection {

    @SerializedName("L")
    L("L"),
    @SerializedName("N")
    N("N"),
    @SerializedName("R")
    R("R");
    private final String value;
    /**
     * Built by the static block after every constant exists; lookups are exact and case-sensitive,
     * so "l" is rejected.
     */
    private static Map<String, HCISimpleTrainCompositionLeavingDirection> constants = new HashMap<>();

    static {
        for (HCISimpleTrainCompositionLeavingDirection c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISimpleTrainCompositionLeavingDirection(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCISimpleTrainCompositionLeavingDirection fromValue(String value) {
        HCISimpleTrainCompositionLeavingDirection constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
