/*
 * Enum of six single-letter codes, O, P, R, S, T and U, each holding an identical wire string that
 * toString returns and that fromValue maps back through a static lookup table.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIUsageType
{

    @SerializedName("O")
    O("O"),
    @SerializedName("P")
    P("P"),
    @SerializedName("R")
    R("R"),
    @SerializedName("S")
    S("S"),
    @SerializedName("T")
    T("T"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIUsageType> constants = new HashMap<String, HCIUsageType>();

    static
    {
        for (HCIUsageType c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIUsageType(String value)
    {
        this.value = value;
    }

    public static HCIUsageType fromValue(String value)
    {
        HCIUsageType constant = constants.get(value);
        if (constant == null)
        {
            // Reached for any string outside those six, including lowercase letters and null,
            // since the table holds no null key; the message is the rejected input.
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
