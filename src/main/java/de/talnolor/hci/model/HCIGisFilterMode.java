/*
 * Holds the six GIS filter mode codes as constants whose wire string equals their name, resolving
 * strings back to constants through a map filled once in the static block.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisFilterMode
{
    @SerializedName("B")
    B("B"),
    @SerializedName("F")
    F("F"),
    @SerializedName("FB")
    FB("FB"),
    @SerializedName("FBT")
    FBT("FBT"),
    @SerializedName("T")
    T("T"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIGisFilterMode> constants = new HashMap<String, HCIGisFilterMode>();

    static
    {
        for (HCIGisFilterMode c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGisFilterMode(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Matches whole strings only: "FB" gives FB and is not split into F and B, "fb" is not
     * accepted, and unknown input throws IllegalArgumentException.
     */
    public static HCIGisFilterMode fromValue(String value)
    {
        HCIGisFilterMode constant = constants.get(value);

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
