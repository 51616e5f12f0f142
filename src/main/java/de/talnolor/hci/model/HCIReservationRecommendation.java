/*
 * Maps the single wire code "U" to its enum constant in both directions: @SerializedName drives
 * gson, while fromValue and toString do the same for code that handles raw strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIReservationRecommendation {

    @SerializedName("U")
    U("U");

    private static final Map<String, HCIReservationRecommendation> constants = new HashMap<String, HCIReservationRecommendation>();
    private final String value;

    static {
        // Fills the lookup once at class load from each constant's code, so fromValue("U") returns
        // U.
        for (HCIReservationRecommendation c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIReservationRecommendation(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIReservationRecommendation fromValue(String value) {
        HCIReservationRecommendation constant = constants.get(value);
        // Null or any other code, such as "u", ends up here.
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
