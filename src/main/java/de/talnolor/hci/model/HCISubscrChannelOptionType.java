/*
 * Enum of two option types, each bound to the string code it is serialized as; fromValue maps a
 * code back to its constant through a static lookup map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrChannelOptionType {

    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("CUSTOMER_TYPE")
    CUSTOMER_TYPE("CUSTOMER_TYPE");

    /**
     * Filled once by the static block below, after all constants exist, so each code maps to
     * exactly one constant.
     */
    private static final Map<String, HCISubscrChannelOptionType> constants = new HashMap<String, HCISubscrChannelOptionType>();
    private final String value;

    static {
        for (HCISubscrChannelOptionType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrChannelOptionType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrChannelOptionType fromValue(String value) {
        // The lookup is exact and case-sensitive: "CUSTOMER_TYPE" returns CUSTOMER_TYPE, while
        // "customer_type" or null finds nothing.
        HCISubscrChannelOptionType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        // Returns the code, not the constant name; for both constants the two are spelled alike.
        return this.value;
    }
}
