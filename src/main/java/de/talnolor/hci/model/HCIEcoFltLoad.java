/*
 * Converts between the flight load codes "avg" and "full" and their constants, through a map built
 * once at class load and the value returned by toString.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoFltLoad {

    @SerializedName("avg")
    AVG("avg"),
    @SerializedName("full")
    FULL("full");
    private final String value;
    private static Map<String, HCIEcoFltLoad> constants = new HashMap();

    static {
        for (HCIEcoFltLoad c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoFltLoad(String value) {
        this.value = value;
    }

    public static HCIEcoFltLoad fromValue(String value) {
        HCIEcoFltLoad constant = constants.get(value);
        // Any other string, including null, throws IllegalArgumentException rather than returning
        // a default.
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
