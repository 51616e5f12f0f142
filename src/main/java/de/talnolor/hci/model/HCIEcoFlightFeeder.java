/*
 * Maps the three flight feeder codes to constants and back; a static block indexes each constant
 * by its value so fromValue can look it up, and toString gives that value back.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoFlightFeeder {

    @SerializedName("both")
    BOTH("both"),
    @SerializedName("car")
    CAR("car"),
    @SerializedName("train")
    TRAIN("train");
    private final String value;
    private static Map<String, HCIEcoFlightFeeder> constants = new HashMap();

    static {
        for (HCIEcoFlightFeeder c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoFlightFeeder(String value) {
        this.value = value;
    }

    public static HCIEcoFlightFeeder fromValue(String value) {
        HCIEcoFlightFeeder constant = constants.get(value);
        // Lookup is exact and case-sensitive, so "Car" or null throws IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
