/*
 * Maps euro norm codes to constants both ways: the static block fills a lookup map from each
 * constant's value, fromValue reads it, and toString returns the same text that @SerializedName
 * uses.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoEuroNorm {

    @SerializedName("avg")
    AVG("avg"),
    @SerializedName("euro3")
    EURO_3("euro3"),
    @SerializedName("euro4")
    EURO_4("euro4"),
    @SerializedName("euro5")
    EURO_5("euro5"),
    @SerializedName("euro6")
    EURO_6("euro6");
    private final String value;
    private static Map<String, HCIEcoEuroNorm> constants = new HashMap();

    static {
        for (HCIEcoEuroNorm c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoEuroNorm(String value) {
        this.value = value;
    }

    public static HCIEcoEuroNorm fromValue(String value) {
        HCIEcoEuroNorm constant = constants.get(value);
        // An unknown or differently cased string, or null, finds no entry and throws
        // IllegalArgumentException carrying the input.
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
