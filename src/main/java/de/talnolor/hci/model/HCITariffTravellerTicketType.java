/*
 * Converts between three ticket-kind strings and enum constants, using toString for output and a
 * static map filled at class load for fromValue lookups.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffTravellerTicketType {

    @SerializedName("DAILY")
    DAILY("DAILY"),
    @SerializedName("SHORT")
    SHORT("SHORT"),
    @SerializedName("SINGLE")
    SINGLE("SINGLE");
    private final String value;
    /**
     * Filled before any lookup can run, because class initialization finishes the static block
     * first.
     */
    private static Map<String, HCITariffTravellerTicketType> constants = new HashMap<String, HCITariffTravellerTicketType>();

    static {
        for (HCITariffTravellerTicketType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffTravellerTicketType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffTravellerTicketType fromValue(String value) {
        HCITariffTravellerTicketType constant = constants.get(value);
        // Matching is exact: "SINGLE" returns SINGLE, while "single" or null throws
        // IllegalArgumentException with that value as message.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
