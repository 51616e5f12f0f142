/*
 * Lists nine scoring-type codes and converts between them and their wire strings through a lookup
 * table, fromValue and toString. Only one constant name differs from its string: CO_2 is written
 * as "CO2".
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConnectionScoringType
{

    @SerializedName("AT")
    AT("AT"), @SerializedName("CF")
    CF("CF"), @SerializedName("CO")
    CO("CO"), @SerializedName("CO2")
    CO_2("CO2"), @SerializedName("DT")
    DT("DT"), @SerializedName("OC")
    OC("OC"), @SerializedName("PT")
    PT("PT"), @SerializedName("TI")
    TI("TI"), @SerializedName("UT")
    UT("UT");

    private static Map<String, HCIConnectionScoringType> constants = new HashMap<String, HCIConnectionScoringType>();
    private final String value;

    static
    {
        for (HCIConnectionScoringType c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIConnectionScoringType(String value)
    {
        this.value = value;
    }

    /**
     * Keys are the wire strings, not the constant names, so fromValue("CO2") returns CO_2 while
     * fromValue("CO_2") throws IllegalArgumentException.
     */
    public static HCIConnectionScoringType fromValue(String value)
    {
        HCIConnectionScoringType constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

    /**
     * Gives the wire string, so CO_2.toString() is "CO2" whereas name() stays "CO_2".
     */
    @Override
    public String toString()
    {
        return this.value;
    }

}
