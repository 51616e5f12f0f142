/*
 * Names the single geo data format, whose wire string differs from the constant's name, and
 * converts between the two.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGeoDataType
{
    @SerializedName("GeoJSON")
    GEO_JSON("GeoJSON");
    private final String value;
    private static Map<String, HCIGeoDataType> constants = new HashMap<String, HCIGeoDataType>();

    static
    {
        for (HCIGeoDataType c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGeoDataType(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Looks up by the wire string, not the Java name: "GeoJSON" returns GEO_JSON, but "GEO_JSON"
     * throws IllegalArgumentException.
     */
    public static HCIGeoDataType fromValue(String value)
    {
        HCIGeoDataType constant = constants.get(value);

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
