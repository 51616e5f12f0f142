/*
 * Maps the single code AUTO to its enum constant and back, using a static map filled from values()
 * and read by fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyTrackMatchAlgorithm {

    @SerializedName("AUTO")
    AUTO("AUTO");

    private static final Map<String, HCIJourneyTrackMatchAlgorithm> constants = new HashMap<String, HCIJourneyTrackMatchAlgorithm>();
    private final String value;

    static {
        for (HCIJourneyTrackMatchAlgorithm c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneyTrackMatchAlgorithm(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyTrackMatchAlgorithm fromValue(String value) {
        HCIJourneyTrackMatchAlgorithm constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    /**
     * toString returns the stored code, which here equals the constant name, so
     * fromValue(AUTO.toString()) round-trips to AUTO.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
