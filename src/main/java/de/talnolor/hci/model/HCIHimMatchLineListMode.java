/*
 * Lists three modes; each constant stores a string equal to its own name, also used as its
 * @SerializedName text, so toString() and fromValue() map both ways over one spelling.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchLineListMode {

    @SerializedName("ALL")
    ALL("ALL"),
    @SerializedName("LINES")
    LINES("LINES"),
    @SerializedName("NOLINES")
    NOLINES("NOLINES");
    private final String value;
    private static Map<String, HCIHimMatchLineListMode> constants = new HashMap<String, HCIHimMatchLineListMode>();

    static
    {

        for (HCIHimMatchLineListMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchLineListMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Looks the text up in the static map: "NOLINES" returns NOLINES, while "nolines" or null find
     * no entry and throw IllegalArgumentException carrying that value.
     */
    public static HCIHimMatchLineListMode fromValue(String value) {
        HCIHimMatchLineListMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
