/*
 * Converts between four status strings and enum constants; toString returns the stored text and
 * fromValue resolves it through a map filled once when the class loads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffStatusCode {

    @SerializedName("NA")
    NA("NA"),
    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("OK")
    OK("OK"),
    @SerializedName("RELOAD")
    RELOAD("RELOAD");
    private final String value;
    private static Map<String, HCITariffStatusCode> constants = new HashMap<String, HCITariffStatusCode>();

    static {
        for (HCITariffStatusCode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffStatusCode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffStatusCode fromValue(String value) {
        HCITariffStatusCode constant = constants.get(value);
        // Unknown text such as "ok", or null, is not in the map and throws
        // IllegalArgumentException carrying that value as its message.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
