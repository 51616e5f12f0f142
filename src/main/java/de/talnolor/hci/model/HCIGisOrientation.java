/*
 * Lists eight compass directions plus U as constants serialized under their own letter codes, and
 * maps a code back to its constant through a table built once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisOrientation
{
    /**
     * Osten
     */
    @SerializedName("E")
    E("E"),
    /**
     * Norden
     */
    @SerializedName("N")
    N("N"),
    /**
     * Nord-Osten
     */
    @SerializedName("NE")
    NE("NE"),
    /**
     * Nord-Westen
     */
    @SerializedName("NW")
    NW("NW"),
    /**
     * Süden
     */
    @SerializedName("S")
    S("S"),
    /**
     * Süd-Osten
     */
    @SerializedName("SE")
    SE("SE"),
    /**
     * Süd-Westen
     */
    @SerializedName("SW")
    SW("SW"),
    /**
     * Ohne Angabe
     */
    @SerializedName("U")
    U("U"),
    /**
     * Westen
     */
    @SerializedName("W")
    W("W");
    /**
     * Letter code returned by toString and used as the key in the lookup table.
     */
    private final String value;
    private static Map<String, HCIGisOrientation> constants = new HashMap<String, HCIGisOrientation>();

    static
    {
        for (HCIGisOrientation c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGisOrientation(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Two-letter codes are keys of their own: "NE" returns NE rather than N or E, and an unknown
     * code throws IllegalArgumentException carrying the input.
     */
    public static HCIGisOrientation fromValue(String value)
    {
        HCIGisOrientation constant = constants.get(value);

        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

}
