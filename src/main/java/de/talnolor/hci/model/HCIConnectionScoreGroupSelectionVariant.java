/*
 * Maps the two wire strings "CHECKBOX" and "RADIO" to constants and back: @SerializedName names
 * each constant for JSON, fromValue looks a string up in a table built once at class load, and
 * toString returns the same string.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConnectionScoreGroupSelectionVariant
{

    @SerializedName("CHECKBOX")
    CHECKBOX("CHECKBOX"), @SerializedName("RADIO")
    RADIO("RADIO");

    private static Map<String, HCIConnectionScoreGroupSelectionVariant> constants = new HashMap<String, HCIConnectionScoreGroupSelectionVariant>();
    private final String value;

    /**
     * Static initializers run in textual order, so the map declaration must stay above this block
     * that fills it.
     */
    static
    {
        for (HCIConnectionScoreGroupSelectionVariant c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIConnectionScoreGroupSelectionVariant(String value)
    {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: "RADIO" gives RADIO, while "radio" or null throws
     * IllegalArgumentException carrying the rejected text as its message.
     */
    public static HCIConnectionScoreGroupSelectionVariant fromValue(String value)
    {
        HCIConnectionScoreGroupSelectionVariant constant = constants.get(value);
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
