/*
 * Converts between three short strings and enum constants: toString gives each constant's text,
 * and fromValue finds it again through a map filled once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITariffRefType {

    @SerializedName("F")
    F("F"),
    @SerializedName("FS")
    FS("FS"),
    @SerializedName("T")
    T("T");
    private final String value;
    private static Map<String, HCITariffRefType> constants = new HashMap<String, HCITariffRefType>();

    static {
        for (HCITariffRefType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITariffRefType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCITariffRefType fromValue(String value) {
        HCITariffRefType constant = constants.get(value);
        // Lookup is exact and case-sensitive: "FS" yields FS, but "fs" or null finds nothing and
        // throws IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
