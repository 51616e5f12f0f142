/*
 * Maps the three codes INC, EXC and BIT to enum constants and back; fromValue looks codes up in a
 * map the static block fills, and toString returns the code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyFilterMode {

    @SerializedName("INC")
    INC("INC"),
    @SerializedName("EXC")
    EXC("EXC"),
    @SerializedName("BIT")
    BIT("BIT");

    private static final Map<String, HCIJourneyFilterMode> constants = new HashMap<String, HCIJourneyFilterMode>();
    private final String value;

    static {
        for (HCIJourneyFilterMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneyFilterMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyFilterMode fromValue(String value) {
        // Matching is case-sensitive: fromValue("EXC") gives EXC, but "Exc" gets null from the map
        // and falls to the throw.
        HCIJourneyFilterMode constant = constants.get(value);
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
