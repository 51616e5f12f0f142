/*
 * Enumerates client types as constants that each carry a fixed string, matching the text in their
 * @SerializedName annotation. fromValue looks a string up in a static map built once from
 * values(), and toString gives the string back, so the two round-trip for every constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIClientType {

    @SerializedName("")
    _EMPTY_(""),
    @SerializedName("AND")
    AND("AND"),
    @SerializedName("API")
    API("API"),
    @SerializedName("HIM")
    HIM("HIM"),
    @SerializedName("IPH")
    IPH("IPH"),
    @SerializedName("MCT")
    MCT("MCT"),
    @SerializedName("SALES")
    SALES("SALES"),
    @SerializedName("WEB")
    WEB("WEB");

    private final String value;
    private static Map<String, HCIClientType> constants = new HashMap<>();

    static {
        for (HCIClientType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIClientType(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive: a lower-case spelling such as "web" is not found and
     * throws IllegalArgumentException, as does null.
     */
    public static HCIClientType fromValue(String value) {
        HCIClientType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
