/*
 * Maps the lowercase strings "eur", "nor" and "std" to constants; toString gives the string and
 * fromValue looks it up in a static map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unchecked")
public enum HCIEcoElectricitySource {

    @SerializedName("eur")
    EUR("eur"),
    @SerializedName("nor")
    NOR("nor"),
    @SerializedName("std")
    STD("std");
    private final String value;
    private static Map<String, HCIEcoElectricitySource> constants = new HashMap<>();

    static {
        for (HCIEcoElectricitySource c : HCIEcoElectricitySource.values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoElectricitySource(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matching is case-sensitive: "std" gives STD, while "STD", null or an unknown string throws
     * IllegalArgumentException.
     */
    public static HCIEcoElectricitySource fromValue(String value) {
        HCIEcoElectricitySource constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
