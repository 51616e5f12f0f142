/*
 * Lists six fare token modes, each carrying a wire string equal to its name; the static block
 * indexes them once so fromValue can map a string back to its constant, and toString returns that
 * same string.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIFareTokenMode
{
    @SerializedName("ADD")
    ADD("ADD"),
    @SerializedName("CHOICE")
    CHOICE("CHOICE"),
    @SerializedName("COST")
    COST("COST"),
    @SerializedName("GAIN")
    GAIN("GAIN"),
    @SerializedName("INFO")
    INFO("INFO"),
    @SerializedName("LOAD")
    LOAD("LOAD");
    private final String value;
    private static Map<String, HCIFareTokenMode> constants = new HashMap<String, HCIFareTokenMode>();

    /**
     * Runs after the map field above is initialised, because Java runs static initialisers in
     * source order.
     */
    static
    {
        for (HCIFareTokenMode c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIFareTokenMode(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Exact, case-sensitive match: "COST" yields COST, while "cost" or null throws
     * IllegalArgumentException carrying the input.
     */
    public static HCIFareTokenMode fromValue(String value)
    {
        HCIFareTokenMode constant = constants.get(value);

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
