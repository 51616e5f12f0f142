/*
 * Converts between the two overlay type strings and enum constants. toString returns a constant's
 * stored string, and fromValue resolves a string through a lookup map that the static block fills
 * after all constants exist.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIMapOverlayType {

	@SerializedName("NONE")
    NONE("NONE"),
    @SerializedName("PROD")
    PROD("PROD");
    private final String value;
    /**
     * Each constant's stored string equals its name, so this map holds "NONE" and "PROD" as keys.
     */
    private static Map<String, HCIMapOverlayType> constants = new HashMap<String, HCIMapOverlayType>();

    private HCIMapOverlayType(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIMapOverlayType fromValue(String v) {
        HCIMapOverlayType c = constants.get(v);
        // The lookup is exact and case-sensitive, so "prod", null or any other unknown string
        // throws IllegalArgumentException.
        if (c == null) {
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        for (HCIMapOverlayType c: HCIMapOverlayType.values()) {
            constants.put(c.value, c);
        }
    }

}
