/*
 * Lists the reliability levels; UNDEF is the default used by HCIConnectionReliability. Each
 * constant's string matches its name and its @SerializedName.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConnectionReliabilityType 
{
	@SerializedName("ABORTIVE") ABORTIVE("ABORTIVE"),
	@SerializedName("GUARANTEED") GUARANTEED("GUARANTEED"),
	@SerializedName("HIGH") HIGH("HIGH"),
	@SerializedName("LOW") LOW("LOW"),
	@SerializedName("UNDEF") UNDEF("UNDEF");

	private static Map<String, HCIConnectionReliabilityType> constants;
    private final String value;
    
    /**
     * Built once from values() at class load; all value strings are distinct, so no entry
     * overwrites another.
     */
    static 
    {
        constants = new HashMap<String, HCIConnectionReliabilityType> ();
        for (HCIConnectionReliabilityType c: values())
        {
        	constants.put(c.value, c);
        }
    }

    private HCIConnectionReliabilityType (String value) 
    {
        this.value = value;
    }

    /**
     * For example, fromValue("HIGH") returns HIGH, while an unknown string such as "MEDIUM" throws
     * IllegalArgumentException carrying that string.
     */
    public static HCIConnectionReliabilityType fromValue (String value) 
    {
        HCIConnectionReliabilityType constant = constants.get(value);

        if (constant == null) 
        {
        	throw new IllegalArgumentException(value);
        }

        return constant;
    }

    /**
     * Returning value lets fromValue(x.toString()) give back x for every constant.
     */
    @Override
    public String toString() 
    {
        return this.value;
    }
}
