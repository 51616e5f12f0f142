/*
 * Defines four segment modes with string values equal to their names, reused as @SerializedName
 * text, and converts between the two forms.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchMatchSegmentsType {

    @SerializedName("ALL")
    ALL("ALL"),
    @SerializedName("CONFIG")
    CONFIG("CONFIG"),
    @SerializedName("IGNORE")
    IGNORE("IGNORE"),
    @SerializedName("INTERSECTION")
    INTERSECTION("INTERSECTION");
    private final String value;
    private static Map<String, HCIHimMatchMatchSegmentsType> constants = new HashMap<String, HCIHimMatchMatchSegmentsType>();

    static
    {

        for (HCIHimMatchMatchSegmentsType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchMatchSegmentsType(String value) {
        this.value = value;
    }

    /**
     * Returns the stored value, so fromValue(x.toString()) gives x back for every constant.
     */
    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Throws IllegalArgumentException instead of returning null when no constant has that value,
     * for example "UNION".
     */
    public static HCIHimMatchMatchSegmentsType fromValue(String value) {
        HCIHimMatchMatchSegmentsType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
