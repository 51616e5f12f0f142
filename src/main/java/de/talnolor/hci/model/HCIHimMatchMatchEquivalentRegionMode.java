/*
 * Names four region modes, each carrying its own name as both stored value and @SerializedName
 * text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchMatchEquivalentRegionMode {

    @SerializedName("CONFIG")
    CONFIG("CONFIG"),
    @SerializedName("EQUIVALENTS")
    EQUIVALENTS("EQUIVALENTS"),
    @SerializedName("MASTS")
    MASTS("MASTS"),
    @SerializedName("NONE")
    NONE("NONE");
    private final String value;
    private static Map<String, HCIHimMatchMatchEquivalentRegionMode> constants = new HashMap<String, HCIHimMatchMatchEquivalentRegionMode>();

    /**
     * Fills the lookup map once all constants are built; the constructor cannot do this, because
     * enum constructors may not reach non-constant static fields.
     */
    static
    {

        for (HCIHimMatchMatchEquivalentRegionMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchMatchEquivalentRegionMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Exact-match lookup: "MASTS" yields MASTS, but "Masts" throws IllegalArgumentException with
     * the unknown text as its message.
     */
    public static HCIHimMatchMatchEquivalentRegionMode fromValue(String value) {
        HCIHimMatchMatchEquivalentRegionMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
