/*
 * Enumerates the four geo feature kinds, each with a wire string matching its name, and keeps a
 * string-to-constant map built once when the class loads so fromValue can resolve incoming
 * strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGeoFeatureType
{
    @SerializedName("BICYCLE_PATH")
    BICYCLE_PATH("BICYCLE_PATH"),
    @SerializedName("SERVICE_AREA")
    SERVICE_AREA("SERVICE_AREA"),
    @SerializedName("STATION_AREA")
    STATION_AREA("STATION_AREA"),
    @SerializedName("TRAFFIC")
    TRAFFIC("TRAFFIC");
    private final String value;
    private static Map<String, HCIGeoFeatureType> constants = new HashMap<String, HCIGeoFeatureType>();

    static
    {
        for (HCIGeoFeatureType c : values())
        {
            // An enum constructor cannot write to this static map, so registration happens here
            // after all constants exist.
            constants.put(c.value, c);
        }
    }

    HCIGeoFeatureType(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    public static HCIGeoFeatureType fromValue(String value)
    {
        HCIGeoFeatureType constant = constants.get(value);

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
