/*
 * Enum of four single-letter codes, each carrying its own wire string, with a lookup map filled
 * once at class load so that fromValue turns a string back into a constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITrainCompositionPriority
{

    @SerializedName("G")
    G("G"),
    @SerializedName("I")
    I("I"),
    @SerializedName("N")
    N("N"),
    @SerializedName("T")
    T("T");
    private final String value;
    private static Map<String, HCITrainCompositionPriority> constants = new HashMap<String, HCITrainCompositionPriority>();

    static
    {
        for (HCITrainCompositionPriority c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCITrainCompositionPriority(String value)
    {
        this.value = value;
    }

    public static HCITrainCompositionPriority fromValue(String value)
    {
        HCITrainCompositionPriority constant = constants.get(value);
        if (constant == null)
        {
            // Lookup is exact and case-sensitive: fromValue("G") returns G, while "g" or null
            // finds no entry and lands here, with the input as the message.
            throw new IllegalArgumentException(value);

        } else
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
