/*
 * Enumerates share modes, each carrying the string used on the wire; @SerializedName gives JSON
 * the same string, and fromValue turns a string back into its constant through a static map filled
 * once at class initialization.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIShareMode {

    @SerializedName("ICAL")
    ICAL("ICAL"),
    @SerializedName("LINK")
    LINK("LINK"),
    @SerializedName("MAIL")
    MAIL("MAIL"),
    @SerializedName("SMS")
    SMS("SMS"),
    @SerializedName("TEXT")
    TEXT("TEXT"),
    @SerializedName("TEXT_CAL")
    TEXT_CAL("TEXT_CAL"),
    @SerializedName("TEXT_SMS")
    TEXT_SMS("TEXT_SMS");
    private final String value;
    private static Map<String, HCIShareMode> constants = new HashMap<>();

    static {
        for (HCIShareMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIShareMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIShareMode fromValue(String value) {
        HCIShareMode constant = constants.get(value);
        // Unknown, differently cased or null input all reach this branch, because the map holds
        // only the seven exact strings and HashMap.get returns null for a missing or null key.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
