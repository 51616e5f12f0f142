/*
 * Enumerates four single-letter codes, U, B, F and S, each paired with the same string for its
 * gson name, the fromValue lookup and toString.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIReservationState {

    @SerializedName("U")
    U("U"),
    @SerializedName("B")
    B("B"),
    @SerializedName("F")
    F("F"),
    @SerializedName("S")
    S("S");

    private static final Map<String, HCIReservationState> constants = new HashMap<String, HCIReservationState>();
    private final String value;

    static {
        // Runs once at class load; two constants sharing a code would leave only the later one
        // reachable through fromValue.
        for (HCIReservationState c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIReservationState(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIReservationState fromValue(String value) {
        HCIReservationState constant = constants.get(value);
        // An unlisted code such as "X", or null, is reported as the exception message.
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
