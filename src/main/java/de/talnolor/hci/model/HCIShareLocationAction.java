/*
 * Converts between short action codes and enum constants: each constant keeps its code, toString
 * returns it, and fromValue looks it up in a map built once when the class loads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIShareLocationAction {

    @SerializedName("CON")
    CON("CON"),
    @SerializedName("MAP")
    MAP("MAP"),
    @SerializedName("SRV")
    SRV("SRV"),
    @SerializedName("STB")
    STB("STB");
    private final String value;
    /**
     * Keyed by each constant's code, so the map holds one entry per constant; it is filled by the
     * static block after the constants exist.
     */
    private static Map<String, HCIShareLocationAction> constants = new HashMap<String, HCIShareLocationAction>();

    static {
        for (HCIShareLocationAction c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIShareLocationAction(String value) {
        this.value = value;
    }

    /**
     * Looks up the exact code: fromValue("MAP") returns MAP, while "map", an unlisted code or null
     * throws IllegalArgumentException carrying the input as its message.
     */
    public static HCIShareLocationAction fromValue(String value) {
        HCIShareLocationAction constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public String toString() {
        return this.value;
    }

}
