/*
 * Holds the five GIS filter type codes, each serialized under its own name, and converts strings
 * back through a lookup map built at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisFilterType
{
    @SerializedName("M")
    M("M"),
    @SerializedName("P")
    P("P"),
    @SerializedName("PRM_NONE")
    PRM_NONE("PRM_NONE"),
    @SerializedName("PRM_PRESELECT")
    PRM_PRESELECT("PRM_PRESELECT"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIGisFilterType> constants = new HashMap<String, HCIGisFilterType>();

    static
    {
        for (HCIGisFilterType c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGisFilterType(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Case-sensitive exact lookup: "PRM_NONE" returns PRM_NONE; a missing or unknown value throws
     * IllegalArgumentException instead of returning null, so callers must catch it or check first.
     */
    public static HCIGisFilterType fromValue(String value)
    {
        HCIGisFilterType constant = constants.get(value);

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
