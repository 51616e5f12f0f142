/*
 * Lists the four location modes with wire strings equal to their names, plus fromValue, which
 * resolves a string through a map filled once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisLocationMode
{
    /**
     * Ankunft
     */
    @SerializedName("ARR")
    ARR("ARR"),
    /**
     * Abfahrt
     */
    @SerializedName("DEP")
    DEP("DEP"),
    /**
     * Undefiniert
     */
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    /**
     * Via
     */
    @SerializedName("VIA")
    VIA("VIA");
    private final String value;
    private static Map<String, HCIGisLocationMode> constants = new HashMap<String, HCIGisLocationMode>();

    static
    {
        for (HCIGisLocationMode c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGisLocationMode(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * UNDEF is an ordinary constant here, so an unknown string such as "XYZ" is not mapped to it
     * but throws IllegalArgumentException.
     */
    public static HCIGisLocationMode fromValue(String value)
    {
        HCIGisLocationMode constant = constants.get(value);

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
