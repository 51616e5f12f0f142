/*
 * Lists the eight states a subscription can be in, from ACTIVE to SNOOZED_TODAY. It maps each
 * state's text to its constant and back through toString and fromValue. The text of each constant
 * equals its name.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrStatus {

    @SerializedName("ACTIVE")
    ACTIVE("ACTIVE"),
    @SerializedName("DEACTIVATED_BY_USER")
    DEACTIVATED_BY_USER("DEACTIVATED_BY_USER"),
    @SerializedName("END_OF_MONITORING")
    END_OF_MONITORING("END_OF_MONITORING"),
    @SerializedName("EXPIRED")
    EXPIRED("EXPIRED"),
    @SerializedName("INVALID")
    INVALID("INVALID"),
    @SerializedName("MONITORING")
    MONITORING("MONITORING"),
    @SerializedName("NOT_MATCHING")
    NOT_MATCHING("NOT_MATCHING"),
    @SerializedName("SNOOZED_TODAY")
    SNOOZED_TODAY("SNOOZED_TODAY");

    /**
     * Keyed by value. It is filled in the static block, which runs once all eight constants have
     * been built.
     */
    private static final Map<String, HCISubscrStatus> constants = new HashMap<String, HCISubscrStatus>();
    private final String value;

    static {
        // Each constant's value is distinct, so no entry replaces another and the map ends with
        // eight keys.
        for (HCISubscrStatus c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrStatus(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrStatus fromValue(String value) {
        // For example, "EXPIRED" returns EXPIRED. "Expired", an empty string or null finds no key
        // and throws.
        HCISubscrStatus constant = constants.get(value);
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
