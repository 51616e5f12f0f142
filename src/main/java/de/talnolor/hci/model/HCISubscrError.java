/*
 * Maps the subscription error codes to enum constants and back, keyed by the same text that
 * @SerializedName gives.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrError {

    @SerializedName("NO_SUCH_USER")
    NO_SUCH_USER("NO_SUCH_USER"),
    @SerializedName("NO_SUCH_CHANNEL")
    NO_SUCH_CHANNEL("NO_SUCH_CHANNEL");

    /**
     * The map is filled in the static block, because an enum constructor cannot reach a static
     * field.
     */
    private static final Map<String, HCISubscrError> constants = new HashMap<String, HCISubscrError>();
    private final String value;

    static {
        for (HCISubscrError c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrError(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrError fromValue(String value) {
        // The lookup is exact and case-sensitive. For example, "NO_SUCH_USER" returns
        // NO_SUCH_USER, while "no_such_user" or null finds nothing and throws.
        HCISubscrError constant = constants.get(value);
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
