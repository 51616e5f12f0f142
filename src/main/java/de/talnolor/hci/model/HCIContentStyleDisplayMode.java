/*
 * Enumerates the four display-mode strings COL, EXP, HIDE and INT, each constant named the same as
 * its wire string; a static table built at class load lets fromValue turn a string back into its
 * constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIContentStyleDisplayMode
{

    @SerializedName("COL")
    COL("COL"), @SerializedName("EXP")
    EXP("EXP"), @SerializedName("HIDE")
    HIDE("HIDE"), @SerializedName("INT")
    INT("INT");

    private static Map<String, HCIContentStyleDisplayMode> constants = new HashMap<String, HCIContentStyleDisplayMode>();
    private final String value;

    static
    {
        for (HCIContentStyleDisplayMode c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIContentStyleDisplayMode(String value)
    {
        this.value = value;
    }

    /**
     * An unknown or null string, or one differing only in case such as "col", throws
     * IllegalArgumentException whose message is the rejected string.
     */
    public static HCIContentStyleDisplayMode fromValue(String value)
    {
        HCIContentStyleDisplayMode constant = constants.get(value);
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
