/*
 * Converts between one-letter provider codes and constants in both directions. toString returns
 * the code, and fromValue reads a map that the static block fills from values(). The static block
 * is needed because enum constructors run before the static map exists.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisProvider {

    @SerializedName("E")
    E("E"),
    @SerializedName("H")
    H("H"),
    @SerializedName("M")
    M("M"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIGisProvider> constants = new HashMap<String, HCIGisProvider>();

    static {
        for (HCIGisProvider c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIGisProvider(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }


    /**
     * The lookup is exact and case-sensitive: fromValue("H") returns H, while "h", any unlisted
     * code or null throws IllegalArgumentException carrying that input.
     */
    public static HCIGisProvider fromValue(String value) {
        HCIGisProvider hciGisProvider = constants.get(value);
        if (hciGisProvider == null) {
            throw new IllegalArgumentException(value);
        } else {
            return hciGisProvider;
        }
    }
}
