/*
 * Enumerates the journey tree node kinds as single-letter codes, where each constant's wire string
 * equals its name. @SerializedName carries the code through the JSON mapper, and fromValue turns a
 * raw code back into a constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyTreeNodeType {

    @SerializedName("C")
    C("C"),
    @SerializedName("D")
    D("D"),
    @SerializedName("L")
    L("L"),
    @SerializedName("O")
    O("O"),
    @SerializedName("P")
    P("P"),
    @SerializedName("U")
    U("U");

    private final String value;
    private static Map<String, HCIJourneyTreeNodeType> constants = new HashMap<String, HCIJourneyTreeNodeType>();

    static {
        for (HCIJourneyTreeNodeType c : values()) {
            constants.put(c.value, c);
        }
    }

    HCIJourneyTreeNodeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Looks the code up in the static map, so fromValue("P") gives P, while an unlisted code such
     * as "X" throws IllegalArgumentException.
     */
    public static HCIJourneyTreeNodeType fromValue(String value) {
        HCIJourneyTreeNodeType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
