/*
 * Holds the single tag code "RES_GEO_FLY_WEB" used in HCIMessage's tagL list; the static block
 * puts it in a lookup map, fromValue reads that map and toString returns the code, spelled as
 * @SerializedName gives it to the JSON mapper.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIMessageTagType {

    @SerializedName("RES_GEO_FLY_WEB")
    RES_GEO_FLY_WEB("RES_GEO_FLY_WEB");

    private static final Map<String, HCIMessageTagType> constants = new HashMap<String, HCIMessageTagType>();
    private final String value;

    static {
        for (HCIMessageTagType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIMessageTagType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIMessageTagType fromValue(String value) {
        // With one key in the map, every other string, null included, reaches the throw.
        HCIMessageTagType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
