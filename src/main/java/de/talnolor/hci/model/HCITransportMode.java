/*
 * Enum of four transport modes, each storing a wire string equal to its name, with fromValue
 * mapping such a string back to a constant through a map filled once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITransportMode
{

    /**
     * 
     *                 Bicycle.
     *                 
     */
    @SerializedName("BIKE")
    BIKE("BIKE"),
    /**
     * 
     *                 Car.
     *                 
     */
    @SerializedName("CAR")
    CAR("CAR"),
    /**
     * 
     *                 Undefined mode.
     *                 
     */
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    /**
     * 
     *                 Walking mode.
     *                 
     */
    @SerializedName("WALK")
    WALK("WALK");
    private final String value;
    private static Map<String, HCITransportMode> constants = new HashMap<String, HCITransportMode>();

    static
    {
        for (HCITransportMode c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCITransportMode(String value)
    {
        this.value = value;
    }

    public static HCITransportMode fromValue(String value)
    {
        // HashMap.get returns null both for unknown codes such as "walk", since the match is
        // case-sensitive, and for a null argument; both cases reach the exception below.
        HCITransportMode constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);

        } else
        {
            return constant;

        }
    }

    /**
     * Returns the wire string, so toString and fromValue round-trip: fromValue(CAR.toString())
     * yields CAR.
     */
    @Override
    public String toString()
    {
        return this.value;
    }
}
