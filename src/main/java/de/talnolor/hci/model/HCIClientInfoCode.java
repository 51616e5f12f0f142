/*
 * Enumerates three status codes, each holding a string equal to its own name and its annotated
 * name. A static map built once from values() backs fromValue, which returns the matching constant
 * or throws IllegalArgumentException for any other string, null included. toString returns the
 * string.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIClientInfoCode {

    @SerializedName("OK")
    OK("OK"),
    @SerializedName("VD")
    VD("VD"),
    @SerializedName("VH")
    VH("VH");

    private final String value;
    private static Map<String, HCIClientInfoCode> constants = new HashMap<>();

    static {
        for (HCIClientInfoCode c : values()) {
            constants.put(c.value, c);
        }
    }

    HCIClientInfoCode(String value) {
        this.value = value;
    }

    public static HCIClientInfoCode fromValue(String value) {
        HCIClientInfoCode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
