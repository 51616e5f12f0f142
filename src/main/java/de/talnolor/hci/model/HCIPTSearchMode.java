package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the four search mode strings to enum constants and back, resolving strings through a static
 * map keyed by each constant's stored string.
 */
public enum HCIPTSearchMode {

    @SerializedName("FRST")
    FRST("FRST"),
    @SerializedName("LAST")
    LAST("LAST"),
    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("STD")
    STD("STD");
    private final String value;
    /**
     * The map is filled in the static block because the constants are built before this field is
     * initialised.
     */
    private static Map<String, HCIPTSearchMode> constants = new HashMap<String, HCIPTSearchMode>();

    private HCIPTSearchMode(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIPTSearchMode fromValue(String v) {
        HCIPTSearchMode c = constants.get(v);
        if (c == null) {
            // An unknown string throws IllegalArgumentException rather than returning OFF or STD.
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        for (HCIPTSearchMode c: HCIPTSearchMode.values()) {
            constants.put(c.value, c);
        }
    }

}
