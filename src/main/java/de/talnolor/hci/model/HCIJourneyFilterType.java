/*
 * Maps the codes PROD, LINE, GROUP and PID to enum constants and back, with the static block
 * filling the lookup map that fromValue reads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyFilterType {

    @SerializedName("PROD")
    PROD("PROD"),
    @SerializedName("LINE")
    LINE("LINE"),
    @SerializedName("GROUP")
    GROUP("GROUP"),
    @SerializedName("PID")
    PID("PID");

    private static final Map<String, HCIJourneyFilterType> constants = new HashMap<String, HCIJourneyFilterType>();
    private final String value;

    static {
        for (HCIJourneyFilterType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneyFilterType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyFilterType fromValue(String value) {
        HCIJourneyFilterType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    /**
     * Returning the code means string concatenation and String.valueOf produce "PID" for PID;
     * name() gives the same text only because each code here equals its constant's name.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
