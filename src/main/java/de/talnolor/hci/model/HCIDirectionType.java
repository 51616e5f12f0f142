/*
 * Maps the strings "B", "F" and "FB" to constants and back: toString gives the string, and
 * fromValue looks it up in a map filled when the class loads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unchecked")
public enum HCIDirectionType {

    @SerializedName("B")
    B("B"),
    @SerializedName("F")
    F("F"),
    @SerializedName("FB")
    FB("FB");
    private final String value;
    private static Map<String, HCIDirectionType> constants = new HashMap<>();

    static {
        for (HCIDirectionType c : HCIDirectionType.values()) {
            constants.put(c.value, c);
        }
    }

    private HCIDirectionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive: "FB" gives FB, but "fb", any other string or null
     * finds no entry and throws IllegalArgumentException.
     */
    public static HCIDirectionType fromValue(String value) {
        HCIDirectionType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
