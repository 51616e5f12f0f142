/*
 * Maps the code medium to MEDIUM and back. The static map filled from values() serves fromValue,
 * and toString returns the lower-case code rather than the constant name.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoVehicleClass {

    @SerializedName("medium")
    MEDIUM("medium");

    /**
     * Created before the static block runs, because it is declared above it.
     */
    private static final Map<String, HCIEcoVehicleClass> constants = new HashMap<String, HCIEcoVehicleClass>();
    private final String value;

    static {
        for (HCIEcoVehicleClass c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoVehicleClass(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIEcoVehicleClass fromValue(String value) {
        HCIEcoVehicleClass constant = constants.get(value);
        // "MEDIUM" throws, since keys are the lower-case codes.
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
