/*
 * Holds the two preselection routing modes ESTIMATE and ROUTE. Serialization uses the
 * SerializedName strings. Code that starts from a plain string goes through fromValue, which reads
 * a map filled once when the class loads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocPreselectionRoutingMode {
    @SerializedName("ESTIMATE")
    ESTIMATE("ESTIMATE"),
    @SerializedName("ROUTE")
    ROUTE("ROUTE");
    /**
     * Serialized text of the constant. It is final, set only by the private constructor, and is
     * the key under which the static block files the constant.
     */
    private final String value;
    private static Map<String, HCILocPreselectionRoutingMode> constants = new HashMap<String, HCILocPreselectionRoutingMode>();

    static {
        for (HCILocPreselectionRoutingMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocPreselectionRoutingMode(String value) {
        this.value = value;
    }

    public static HCILocPreselectionRoutingMode fromValue(String value) {
        HCILocPreselectionRoutingMode constant = constants.get(value);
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
