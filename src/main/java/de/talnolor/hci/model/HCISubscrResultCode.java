/*
 * Maps subscription result codes to enum constants and back. OK is the only constant, so fromValue
 * accepts only the exact text "OK".
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrResultCode {

    @SerializedName("OK")
    OK("OK");

    /**
     * Filled with one entry per constant in the static block, which runs after all constants
     * exist.
     */
    private static final Map<String, HCISubscrResultCode> constants = new HashMap<String, HCISubscrResultCode>();
    private final String value;

    static {
        for (HCISubscrResultCode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrResultCode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrResultCode fromValue(String value) {
        // "OK" returns OK. Any other string, including "ok" or null, finds no entry and throws.
        HCISubscrResultCode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
