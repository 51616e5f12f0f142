/*
 * Converts between six one-letter strings and enum constants: toString returns the stored letter,
 * and fromValue resolves a letter through a map built once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffTravellerProfileType {

    @SerializedName("B")
    B("B"),
    @SerializedName("E")
    E("E"),
    @SerializedName("K")
    K("K"),
    @SerializedName("R")
    R("R"),
    @SerializedName("S")
    S("S"),
    @SerializedName("Y")
    Y("Y");
    private final String value;
    private static Map<String, HCITariffTravellerProfileType> constants = new HashMap<String, HCITariffTravellerProfileType>();

    static {
        // Each constant puts its own letter, so the map ends with six entries and no duplicate
        // keys.
        for (HCITariffTravellerProfileType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffTravellerProfileType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffTravellerProfileType fromValue(String value) {
        HCITariffTravellerProfileType constant = constants.get(value);
        // A letter outside the six, such as "b" or "X", throws IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
