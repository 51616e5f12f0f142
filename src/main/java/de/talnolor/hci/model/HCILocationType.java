/*
 * Maps seven string codes to constants: each keeps its code in value, the static block indexes
 * them by it, fromValue reads that index and toString returns the code, while @SerializedName
 * repeats each code for the JSON mapper.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationType {

    @SerializedName("S")
    S("S"),
    @SerializedName("A")
    A("A"),
    @SerializedName("P")
    P("P"),
    @SerializedName("C")
    C("C"),
    @SerializedName("HL")
    HL("HL"),
    @SerializedName("MCP")
    MCP("MCP"),
    @SerializedName("ALL")
    ALL("ALL");

    private static final Map<String, HCILocationType> constants = new HashMap<String, HCILocationType>();
    private final String value;

    static {
        // The map is filled here because an enum constructor runs before the static map is
        // assigned, so a constant could not add itself.
        for (HCILocationType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCILocationType fromValue(String value) {
        HCILocationType constant = constants.get(value);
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
