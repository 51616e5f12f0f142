/*
 * Maps each short string code to one enum constant and back. The static block fills a lookup map
 * from every constant's value, fromValue reads that map, and toString returns the value, so
 * fromValue(x.toString()) gives x back.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConSectionErrorType {

    @SerializedName("EXP")
    EXP("EXP"),
    @SerializedName("NA")
    NA("NA"),
    @SerializedName("NR")
    NR("NR"),
    @SerializedName("OK")
    OK("OK"),
    @SerializedName("STALE")
    STALE("STALE"),
    @SerializedName("WARN")
    WARN("WARN");

    private final String value;
    private static Map<String, HCIConSectionErrorType> constants = new HashMap<String, HCIConSectionErrorType>();

    static {
        // Enum constants are created before this block runs, so values() already holds all six.
        HCIConSectionErrorType[] values = HCIConSectionErrorType.values();
        for (HCIConSectionErrorType hciConSectionErrorType: values) {
            constants.put(hciConSectionErrorType.value, hciConSectionErrorType);
        }
    }

    private HCIConSectionErrorType(String value) {
        this.value = value;
    }

    public static HCIConSectionErrorType fromValue(String value) {
        HCIConSectionErrorType constant = constants.get(value);
        // Unknown, null or differently cased codes miss the map; the exception message is the
        // rejected string.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public String toString() {
        return this.value;
    }

}
