/*
 * Declares one encoding code, "GPA", kept in the constant's value for toString and fromValue and
 * in @SerializedName for the JSON mapper; the static block builds the lookup map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIPolylineEncoding {

    @SerializedName("GPA")
    GPA("GPA");

    private static final Map<String, HCIPolylineEncoding> constants = new HashMap<String, HCIPolylineEncoding>();
    private final String value;

    static {
        for (HCIPolylineEncoding c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIPolylineEncoding(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIPolylineEncoding fromValue(String value) {
        // Only "GPA" matches; any other string, null included, reaches the throw with that string
        // as the message.
        HCIPolylineEncoding constant = constants.get(value);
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
