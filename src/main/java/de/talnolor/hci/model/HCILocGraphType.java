/*
 * Enum for the two location graph types RT_CORRIDOR and RT_GRAPH. The serialized string equals the
 * constant name, and a static map turns such a string back into a constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocGraphType {
    @SerializedName("RT_CORRIDOR")
    RT_CORRIDOR("RT_CORRIDOR"),
    @SerializedName("RT_GRAPH")
    RT_GRAPH("RT_GRAPH");
    private final String value;
    private static Map<String, HCILocGraphType> constants = new HashMap<String, HCILocGraphType>();

    static {
        for (HCILocGraphType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocGraphType(String value) {
        this.value = value;
    }

    /**
     * fromValue("RT_GRAPH") returns RT_GRAPH. "rt_graph" is not a key, so it throws
     * IllegalArgumentException with that string as its message.
     */
    public static HCILocGraphType fromValue(String value) {
        HCILocGraphType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public String toString() {
        return this.value;
    }
}
