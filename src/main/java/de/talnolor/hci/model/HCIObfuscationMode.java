/*
 * Maps three mode strings to enum constants and back. fromValue looks the string up in a static
 * map that is filled once all constants exist.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIObfuscationMode {

    @SerializedName("ADDRESS_HNUM")
    ADDRESS_HNUM("ADDRESS_HNUM"),
    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("SERVER_DEFAULT")
    SERVER_DEFAULT("SERVER_DEFAULT");
    private final String value;
    /**
     * The keys equal the constant names, such as "ADDRESS_HNUM", and lookups are case-sensitive.
     */
    private static Map<String, HCIObfuscationMode> constants = new HashMap<String, HCIObfuscationMode>();

    private HCIObfuscationMode(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIObfuscationMode fromValue(String v) {
        HCIObfuscationMode c = constants.get(v);
        if (c == null) {
            // Null or unknown input throws IllegalArgumentException rather than returning
            // SERVER_DEFAULT or OFF.
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        for (HCIObfuscationMode c: HCIObfuscationMode.values()) {
            constants.put(c.value, c);
        }
    }

}
