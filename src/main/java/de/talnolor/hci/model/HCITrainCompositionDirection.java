/*
 * An enum of direction codes with one constant, A, stored under the code "A" and also marked
 * @SerializedName("A"). The static block indexes the constants by code. fromValue("A") returns A,
 * while any other string, null included, finds nothing and throws IllegalArgumentException.
 * toString returns the code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITrainCompositionDirection {

    @SerializedName("A")
    A("A");

    private static final Map<String, HCITrainCompositionDirection> constants = new HashMap<String, HCITrainCompositionDirection>();
    private final String value;

    static {
        for (HCITrainCompositionDirection c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCITrainCompositionDirection(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCITrainCompositionDirection fromValue(String value) {
        HCITrainCompositionDirection constant = constants.get(value);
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
