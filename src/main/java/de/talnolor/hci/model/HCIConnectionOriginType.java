/*
 * Enumerates the kinds of connection origin, from the initial search through several retry
 * variants. Each constant carries a string equal to its name and its @SerializedName. A static
 * lookup table, built once when the enum class loads, maps those strings back to constants for
 * fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConnectionOriginType 
{
	@SerializedName("INITIAL") INITIAL("INITIAL"),
	@SerializedName("RETRY_DOUBLE_RADIUS") RETRY_DOUBLE_RADIUS("RETRY_DOUBLE_RADIUS"),
	@SerializedName("RETRY_PRESELECTION_NEW_RADIUS") RETRY_PRESELECTION_NEW_RADIUS("RETRY_PRESELECTION_NEW_RADIUS"),
	@SerializedName("RETRY_SHARP") RETRY_SHARP("RETRY_SHARP"),
	@SerializedName("RETRY_UNSHARP") RETRY_UNSHARP("RETRY_UNSHARP"),
	@SerializedName("RETRY_UNSHARP_NEW_RADIUS") RETRY_UNSHARP_NEW_RADIUS("RETRY_UNSHARP_NEW_RADIUS");

	private static Map<String, HCIConnectionOriginType> constants;
    private final String value;
    
    /**
     * Filled from values() during class initialisation, so every constant is keyed by its string
     * before any call to fromValue.
     */
    static 
    {
        constants = new HashMap<String, HCIConnectionOriginType> ();
        for (HCIConnectionOriginType c: values())
        {
        	constants.put(c.value, c);
        }
    }

    private HCIConnectionOriginType (String value) 
    {
        this.value = value;
    }

    /**
     * The lookup is exact and case-sensitive: "RETRY_SHARP" returns RETRY_SHARP, while
     * "retry_sharp" or null throws IllegalArgumentException.
     */
    public static HCIConnectionOriginType fromValue (String value) 
    {
        HCIConnectionOriginType constant = constants.get(value);

        if (constant == null) 
        {
        	throw new IllegalArgumentException(value);
        }

        return constant;
    }

    /**
     * Returns the string stored in the map, so fromValue(c.toString()) gives back c.
     */
    @Override
    public String toString() 
    {
        return this.value;
    }
}
