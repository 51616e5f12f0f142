/*
 * Converts between GIS type codes and constants in both directions. Codes may be longer than one
 * letter, as "TE" shows. toString gives the code back, and fromValue reads a lookup map that the
 * static block populates after construction.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisType {

    @SerializedName("B")
    B("B"),
    @SerializedName("F")
    F("F"),
    @SerializedName("K")
    K("K"),
    @SerializedName("P")
    P("P"),
    @SerializedName("T")
    T("T"),
    @SerializedName("TE")
    TE("TE"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIGisType> constants = new HashMap<String, HCIGisType>();

    static {
        for (HCIGisType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIGisType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }


    /**
     * Matching is on the whole string: fromValue("TE") gives TE and fromValue("T") gives T, but
     * "Te", a code with spaces or null throws IllegalArgumentException with that input.
     */
    public static HCIGisType fromValue(String value) {
        HCIGisType hciGisType = constants.get(value);
        if (hciGisType == null) {
            throw new IllegalArgumentException(value);
        } else {
            return hciGisType;
        }
    }
}
