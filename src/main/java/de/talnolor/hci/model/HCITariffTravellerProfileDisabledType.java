/*
 * Converts between two short strings and enum constants, with fromValue resolving text through a
 * static map that the class fills from values() once at load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffTravellerProfileDisabledType {

    @SerializedName("NH")
    NH("NH"),
    @SerializedName("WH")
    WH("WH");
    private final String value;
    /**
     * Written only by the static block below, then read by fromValue.
     */
    private static Map<String, HCITariffTravellerProfileDisabledType> constants = new HashMap<String, HCITariffTravellerProfileDisabledType>();

    static {
        for (HCITariffTravellerProfileDisabledType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffTravellerProfileDisabledType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffTravellerProfileDisabledType fromValue(String value) {
        HCITariffTravellerProfileDisabledType constant = constants.get(value);
        // Only "NH" and "WH" resolve; any other text, including null or a different case, throws
        // IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
