/*
 * Enumerates struct-graph node types INTERMEDIATE, STATION and UNDEF, each carrying its wire
 * string; fromValue maps an exact string back to its constant through a static map built once the
 * constants exist.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStructGraphNodeType {

    @SerializedName("INTERMEDIATE")
    INTERMEDIATE("INTERMEDIATE"),
    @SerializedName("STATION")
    STATION("STATION"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    private final String value;
    private static Map<String, HCIStructGraphNodeType> constants = new HashMap<>();

    static {
        for (HCIStructGraphNodeType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStructGraphNodeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStructGraphNodeType fromValue(String value) {
        HCIStructGraphNodeType constant = constants.get(value);
        // UNDEF is an ordinary constant here, so unknown strings are not mapped to it; they and
        // null throw instead.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
