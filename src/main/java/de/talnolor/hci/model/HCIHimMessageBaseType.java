/*
 * Three base types for messages, each constant storing its name as value and as @SerializedName
 * text; HCIHimMessage holds one in its baseType field.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMessageBaseType {

    @SerializedName("GLOBAL")
    GLOBAL("GLOBAL"),
    @SerializedName("INFRASTRUCTURE")
    INFRASTRUCTURE("INFRASTRUCTURE"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    private final String value;
    private static Map<String, HCIHimMessageBaseType> constants = new HashMap<String, HCIHimMessageBaseType>();

    static
    {

        for (HCIHimMessageBaseType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMessageBaseType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Resolves text to a constant by exact match: "GLOBAL" gives GLOBAL, while an unknown value
     * throws IllegalArgumentException rather than falling back to UNDEF.
     */
    public static HCIHimMessageBaseType fromValue(String value) {
        HCIHimMessageBaseType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
