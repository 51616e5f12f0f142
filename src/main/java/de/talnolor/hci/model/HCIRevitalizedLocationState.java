/*
 * Converts between the two codes UP and BR and their constants; @SerializedName drives gson while
 * fromValue and toString serve code working with raw strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIRevitalizedLocationState {

    @SerializedName("UP")
    UP("UP"),
    @SerializedName("BR")
    BR("BR");

    private static final Map<String, HCIRevitalizedLocationState> constants = new HashMap<String, HCIRevitalizedLocationState>();
    private final String value;

    static {
        // Each constant registers its own code, so fromValue("BR") returns BR.
        for (HCIRevitalizedLocationState c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIRevitalizedLocationState(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIRevitalizedLocationState fromValue(String value) {
        HCIRevitalizedLocationState constant = constants.get(value);
        // Lookup is case-sensitive: "up" is absent and throws.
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
