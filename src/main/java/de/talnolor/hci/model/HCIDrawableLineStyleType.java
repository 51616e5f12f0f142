/*
 * Maps the four line-style strings to enum constants and back through toString and fromValue,
 * which looks values up in a static map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unchecked")
public enum HCIDrawableLineStyleType {

    @SerializedName("DASH")
    DASH("DASH"),
    @SerializedName("DOT")
    DOT("DOT"),
    @SerializedName("GAP")
    GAP("GAP"),
    @SerializedName("SOLID")
    SOLID("SOLID");
    private final String value;
    private static Map<String, HCIDrawableLineStyleType> constants = new HashMap<>();

    static {
        // The map is filled here and not in the constructor because enum constants are created
        // before later static fields are initialized, so the map would still be null inside the
        // constructor.
        for (HCIDrawableLineStyleType c : HCIDrawableLineStyleType.values()) {
            constants.put(c.value, c);
        }
    }

    private HCIDrawableLineStyleType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns the matching constant, for example "DOT" gives DOT, and throws
     * IllegalArgumentException for null or any unmatched string.
     */
    public static HCIDrawableLineStyleType fromValue(String value) {
        HCIDrawableLineStyleType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
