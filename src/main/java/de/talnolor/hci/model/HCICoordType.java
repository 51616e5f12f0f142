/*
 * Maps four coordinate-type strings to constants and back through a table filled at class load,
 * fromValue and toString; WGS_84 is the one constant whose name differs from its wire string
 * "WGS84".
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCICoordType
{

    @SerializedName("FLAT")
    FLAT("FLAT"),
    @SerializedName("HAFASGEO")
    HAFASGEO("HAFASGEO"),
    @SerializedName("PLANAR")
    PLANAR("PLANAR"),
    @SerializedName("WGS84")
    WGS_84("WGS84");

    private static Map<String, HCICoordType> constants = new HashMap<String, HCICoordType>();
    private final String value;

    static
    {
        for (HCICoordType c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCICoordType(String value)
    {
        this.value = value;
    }

    /**
     * So fromValue("WGS84") returns WGS_84, while fromValue("WGS_84") throws
     * IllegalArgumentException, as does null or any unlisted string.
     */
    public static HCICoordType fromValue(String value)
    {
        HCICoordType constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

    @Override
    public String toString()
    {
        return this.value;
    }

}
