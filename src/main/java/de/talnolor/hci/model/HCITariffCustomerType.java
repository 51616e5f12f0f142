/*
 * Has the same lookup pattern as the other code enums, but declares no constants.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffCustomerType {

    /**
     * The lone semicolon ends an empty constant list, so values() returns nothing and the static
     * block adds nothing to the map.
     */
    ;

    private static final Map<String, HCITariffCustomerType> constants = new HashMap<String, HCITariffCustomerType>();
    private final String value;

    static {
        for (HCITariffCustomerType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffCustomerType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCITariffCustomerType fromValue(String value) {
        // With the map empty, every call, for any string or null, reaches the throw.
        HCITariffCustomerType constant = constants.get(value);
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
