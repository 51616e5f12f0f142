/*
 * Maps warning codes to enum constants, each carrying a wire string equal to its @SerializedName
 * value. A static map from that string to its constant backs fromValue, and toString returns the
 * same string, so fromValue(c.toString()) gives c back.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIServiceWarning
{
    @SerializedName("H887")
    H_887("H887"),

    @SerializedName("H889")
    H_889("H889"),

    @SerializedName("H9230")
    H_9230("H9230"),

    @SerializedName("OK")
    OK("OK"),

    @SerializedName("TOO_MANY")
    TOO_MANY("TOO_MANY"),

    @SerializedName("TOO_MANY_SCROLL_CTX")
    TOO_MANY_SCROLL_CTX("TOO_MANY_SCROLL_CTX");

    private final String                                 value;

    private static Map<String, HCIServiceWarning> constants = new HashMap<String, HCIServiceWarning>();

    /**
     * Fills the map after every constant exists, since enum constants initialise first; the
     * constructor never touches the map, which is still null at that point.
     */
    static
    {
        for (HCIServiceWarning c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIServiceWarning(String value)
    {
        this.value = value;
    }

    public static HCIServiceWarning fromValue(String value)
    {
        HCIServiceWarning constant = constants.get(value);
        // Matches exactly and case-sensitively: "H887" gives H_887, while "h887", an unknown code
        // or null finds nothing and throws IllegalArgumentException.
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        } else
        {
            return constant;
        }
    }

    @Override
    public String toString()
    {
        return value;
    }

}
