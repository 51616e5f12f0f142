/*
 * Maps six three-letter strings to carrier-type constants and back through toString and fromValue;
 * HCIEco uses PUT as the default type.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unchecked")
public enum HCIEcoCarrierType {

    @SerializedName("BEE")
    BEE("BEE"),
    @SerializedName("IMT")
    IMT("IMT"),
    @SerializedName("PFT")
    PFT("PFT"),
    @SerializedName("PRT")
    PRT("PRT"),
    @SerializedName("PTM")
    PTM("PTM"),
    @SerializedName("PUT")
    PUT("PUT");
    private final String value;
    private static Map<String, HCIEcoCarrierType> constants = new HashMap<>();

    static {
        // Each constant is stored under its own string, so a new constant needs only its enum
        // entry for fromValue to find it.
        for (HCIEcoCarrierType c : HCIEcoCarrierType.values()) {
            constants.put(c.value, c);
        }
    }

    private HCIEcoCarrierType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns the matching constant, for example "BEE" gives BEE. Null or any string outside the
     * six throws IllegalArgumentException with the input as its message.
     */
    public static HCIEcoCarrierType fromValue(String value) {
        HCIEcoCarrierType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
