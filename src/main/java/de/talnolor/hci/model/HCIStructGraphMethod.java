/*
 * Enumerates struct-graph methods with a single constant, JOURNEY_COURSE, which carries its wire
 * string; fromValue accepts only that exact string and throws IllegalArgumentException for
 * anything else, including null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStructGraphMethod {

    @SerializedName("JOURNEY_COURSE")
    JOURNEY_COURSE("JOURNEY_COURSE");
    private final String value;
    /**
     * Holds exactly one entry once the static block has run.
     */
    private static Map<String, HCIStructGraphMethod> constants = new HashMap<>();

    static {
        for (HCIStructGraphMethod c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStructGraphMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStructGraphMethod fromValue(String value) {
        HCIStructGraphMethod constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
