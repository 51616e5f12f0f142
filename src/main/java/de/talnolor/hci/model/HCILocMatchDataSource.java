/*
 * Maps the single code GS to its enum constant and back via a private map filled in the static
 * block.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocMatchDataSource {

    @SerializedName("GS")
    GS("GS");

    private static final Map<String, HCILocMatchDataSource> constants = new HashMap<String, HCILocMatchDataSource>();
    private final String value;

    static {
        for (HCILocMatchDataSource c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocMatchDataSource(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCILocMatchDataSource fromValue(String value) {
        // Matching is exact: "GS" yields GS, while "gs" or null returns null from the map and
        // triggers the throw.
        HCILocMatchDataSource constant = constants.get(value);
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
