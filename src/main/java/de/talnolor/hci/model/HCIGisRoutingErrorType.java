/*
 * Converts between the routing outcome strings "NO_RESULT" and "OK" and their constants. toString
 * returns the stored string. fromValue resolves a string through a map that the static block fills
 * once all constants exist.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisRoutingErrorType {

    @SerializedName("NO_RESULT")
    NO_RESULT("NO_RESULT"),
    @SerializedName("OK")
    OK("OK");
    private final String value;
    private static Map<String, HCIGisRoutingErrorType> constants = new HashMap<String, HCIGisRoutingErrorType>();

    static {
        for (HCIGisRoutingErrorType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIGisRoutingErrorType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }


    /**
     * A successful lookup returns the shared constant, for example fromValue("OK") gives OK. Any
     * other spelling, including "ok" or null, throws IllegalArgumentException naming the rejected
     * input.
     */
    public static HCIGisRoutingErrorType fromValue(String value) {
        HCIGisRoutingErrorType hciGisRoutingErrorType = constants.get(value);
        if (hciGisRoutingErrorType == null) {
            throw new IllegalArgumentException(value);
        } else {
            return hciGisRoutingErrorType;
        }
    }
}
