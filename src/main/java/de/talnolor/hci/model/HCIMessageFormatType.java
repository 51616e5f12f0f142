/*
 * Enum of four message format codes, each serialized by Gson under its one-letter value and parsed
 * back through fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Format type of the message.
 */
public enum HCIMessageFormatType {

    @SerializedName("B")
    B("B"),

    @SerializedName("I")
    I("I"),

    @SerializedName("N")
    N("N"),

    @SerializedName("U")
    U("U");
    /**
     * Filled once in the static block, after all constants exist, mapping each one-letter value to
     * its constant.
     */
    private final static Map<String, HCIMessageFormatType> CONSTANTS = new HashMap<String, HCIMessageFormatType>();

    static {
        for (HCIMessageFormatType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageFormatType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIMessageFormatType fromValue(String value) {
        HCIMessageFormatType constant = CONSTANTS.get(value);
        // An unknown value, including null, has no entry and raises IllegalArgumentException
        // carrying that value.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
