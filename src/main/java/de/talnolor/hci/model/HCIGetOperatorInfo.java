/*
 * Defines three operator info options as constants whose string form equals their name, with a
 * lookup map filled at class load behind fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGetOperatorInfo
{
    @SerializedName("BASIC")
    BASIC("BASIC"),
    @SerializedName("INCLUDE_ADMIN")
    INCLUDE_ADMIN("INCLUDE_ADMIN"),
    @SerializedName("NONE")
    NONE("NONE");
    private final String value;
    private static Map<String, HCIGetOperatorInfo> constants = new HashMap<String, HCIGetOperatorInfo>();

    static
    {
        for (HCIGetOperatorInfo c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGetOperatorInfo(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Any string outside the three values, including null or a lower-case spelling such as
     * "basic", ends in IllegalArgumentException with that input as message.
     */
    public static HCIGetOperatorInfo fromValue(String value)
    {
        HCIGetOperatorInfo constant = constants.get(value);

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
