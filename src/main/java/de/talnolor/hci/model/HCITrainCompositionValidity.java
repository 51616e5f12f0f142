/*
 * Enum of three codes, A, B and D, each tied to an identical wire string; a static map built at
 * class load lets fromValue resolve a string to its constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITrainCompositionValidity
{

    @SerializedName("A")
    A("A"),
    @SerializedName("B")
    B("B"),
    @SerializedName("D")
    D("D");
    private final String value;
    private static Map<String, HCITrainCompositionValidity> constants = new HashMap<String, HCITrainCompositionValidity>();

    /**
     * The map is filled here rather than in the constructor because enum constants are built
     * before the map field's initializer runs, while it is still null.
     */
    static
    {
        for (HCITrainCompositionValidity c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCITrainCompositionValidity(String value)
    {
        this.value = value;
    }

    public static HCITrainCompositionValidity fromValue(String value)
    {
        HCITrainCompositionValidity constant = constants.get(value);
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
        return this.value;
    }
}
