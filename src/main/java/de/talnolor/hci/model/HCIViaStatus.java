/*
 * Enum of four codes, EXR, NER, NEXR and NXR, each storing an identical wire string that toString
 * returns and that fromValue resolves through a map filled once at class load.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIViaStatus
{

    @SerializedName("EXR")
    EXR("EXR"),
    @SerializedName("NER")
    NER("NER"),
    @SerializedName("NEXR")
    NEXR("NEXR"),
    @SerializedName("NXR")
    NXR("NXR");
    private final String value;
    private static Map<String, HCIViaStatus> constants = new HashMap<String, HCIViaStatus>();

    static
    {
        for (HCIViaStatus c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIViaStatus(String value)
    {
        this.value = value;
    }

    public static HCIViaStatus fromValue(String value)
    {
        // Codes are matched whole, so "NEX" or "exr" finds no entry; a null argument likewise
        // yields null and leads to the exception below.
        HCIViaStatus constant = constants.get(value);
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
