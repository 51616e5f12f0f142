/*
 * Maps the code gas_conv to GAS_CONV and back. A static map filled from values() answers
 * fromValue, and toString returns the code, not the constant name.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIEcoVehicleEngine {

    @SerializedName("gas_conv")
    GAS_CONV("gas_conv");

    /**
     * Created before the static block runs, because it is declared above it.
     */
    private static final Map<String, HCIEcoVehicleEngine> constants = new HashMap<String, HCIEcoVehicleEngine>();
    private final String value;

    static {
        for (HCIEcoVehicleEngine c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoVehicleEngine(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIEcoVehicleEngine fromValue(String value) {
        HCIEcoVehicleEngine constant = constants.get(value);
        // "GAS_CONV" throws, since only the lower-case code is a key.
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
