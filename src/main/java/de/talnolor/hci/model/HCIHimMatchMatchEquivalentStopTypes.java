/*
 * Holds nine constants, mostly short letter codes plus CONFIG, each storing its own name as value
 * and as @SerializedName text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchMatchEquivalentStopTypes {

    @SerializedName("B")
    B("B"),
    @SerializedName("CONFIG")
    CONFIG("CONFIG"),
    @SerializedName("F")
    F("F"),
    @SerializedName("H")
    H("H"),
    @SerializedName("S")
    S("S"),
    @SerializedName("SF")
    SF("SF"),
    @SerializedName("SFV")
    SFV("SFV"),
    @SerializedName("SV")
    SV("SV"),
    @SerializedName("V")
    V("V");
    private final String value;
    private static Map<String, HCIHimMatchMatchEquivalentStopTypes> constants = new HashMap<String, HCIHimMatchMatchEquivalentStopTypes>();

    /**
     * Keys the map by value; because every value equals its constant's name, each of the nine
     * lands under a distinct key and none overwrites another.
     */
    static
    {

        for (HCIHimMatchMatchEquivalentStopTypes c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchMatchEquivalentStopTypes(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matches whole strings only: "SF" returns SF rather than S or F, and an unknown string throws
     * IllegalArgumentException.
     */
    public static HCIHimMatchMatchEquivalentStopTypes fromValue(String value) {
        HCIHimMatchMatchEquivalentStopTypes constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
