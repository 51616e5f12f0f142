/*
 * Lists the traveller kinds a tariff can name, each bound to one string that serves as its JSON
 * name and its toString result. A static map built once from values() turns a received string back
 * into its constant through fromValue, so fromValue(t.toString()) returns t for every constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffTravellerType {

    @SerializedName("ADULT")
    ADULT("ADULT"),
    @SerializedName("BIKE")
    BIKE("BIKE"),
    @SerializedName("CHILD")
    CHILD("CHILD"),
    @SerializedName("DISABLED")
    DISABLED("DISABLED"),
    @SerializedName("GROUP")
    GROUP("GROUP"),
    @SerializedName("SENIOR")
    SENIOR("SENIOR"),
    @SerializedName("YOUTH")
    YOUTH("YOUTH");
    private final String value;
    /**
     * Filled by the static block below and keyed by the exact, case-sensitive value, so "adult"
     * finds nothing.
     */
    private static Map<String, HCITariffTravellerType> constants = new HashMap<String, HCITariffTravellerType>();

    static {
        for (HCITariffTravellerType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffTravellerType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffTravellerType fromValue(String value) {
        HCITariffTravellerType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
