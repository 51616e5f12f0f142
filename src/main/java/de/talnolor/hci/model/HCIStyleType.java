/*
 * Enumerates five style codes B, BI, I, N and U, each carrying its wire string; JSON uses the
 * @SerializedName string and fromValue resolves an exact string through a static map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStyleType {

    @SerializedName("B")
    B("B"),
    @SerializedName("BI")
    BI("BI"),
    @SerializedName("I")
    I("I"),
    @SerializedName("N")
    N("N"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIStyleType> constants = new HashMap<>();

    static {
        for (HCIStyleType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStyleType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStyleType fromValue(String value) {
        // Whole-string lookup: "BI" returns BI and is not split into B and I.
        HCIStyleType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
