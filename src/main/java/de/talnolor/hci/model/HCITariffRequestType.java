/*
 * Converts between four request-kind strings and enum constants, using a static map that the class
 * fills once at load and fromValue reads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffRequestType {

    @SerializedName("DB-PE")
    DB_PE("DB-PE"),
    @SerializedName("DB-VERBUND")
    DB_VERBUND("DB-VERBUND"),
    @SerializedName("FULL")
    FULL("FULL"),
    @SerializedName("MIN")
    MIN("MIN");
    private final String value;
    /**
     * Must be initialized before the static block runs, which the textual order of the
     * declarations ensures.
     */
    private static Map<String, HCITariffRequestType> constants = new HashMap<String, HCITariffRequestType>();

    static {
        for (HCITariffRequestType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffRequestType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffRequestType fromValue(String value) {
        HCITariffRequestType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
