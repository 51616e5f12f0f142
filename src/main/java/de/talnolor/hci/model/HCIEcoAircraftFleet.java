/*
 * Maps the lowercase strings "avg" and "modern" to constants; toString returns that lowercase
 * string, not the constant name.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unchecked")
public enum HCIEcoAircraftFleet {

    @SerializedName("avg")
    AVG("avg"),
    @SerializedName("modern")
    MODERN("modern");
    private final String value;
    private static Map<String, HCIEcoAircraftFleet> constants = new HashMap<>();

    static {
        for (HCIEcoAircraftFleet c : HCIEcoAircraftFleet.values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoAircraftFleet(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Keys are the lowercase strings, so fromValue("modern") gives MODERN while
     * fromValue("MODERN") and null throw IllegalArgumentException.
     */
    public static HCIEcoAircraftFleet fromValue(String value) {
        HCIEcoAircraftFleet constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
