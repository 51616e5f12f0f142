/*
 * Three graph match modes, each keeping its name as stored value and @SerializedName text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchRealGraphMatchMode {

    @SerializedName("OFF")
    OFF("OFF"),
    @SerializedName("ON")
    ON("ON"),
    @SerializedName("PLAN_REGION")
    PLAN_REGION("PLAN_REGION");
    private final String value;
    private static Map<String, HCIHimMatchRealGraphMatchMode> constants = new HashMap<String, HCIHimMatchRealGraphMatchMode>();

    /**
     * Runs once at class load, after OFF, ON and PLAN_REGION are constructed, so the loop sees all
     * three.
     */
    static
    {

        for (HCIHimMatchRealGraphMatchMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchRealGraphMatchMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * "PLAN_REGION" maps to PLAN_REGION; anything else, null included since HashMap.get(null)
     * finds no entry here, throws IllegalArgumentException.
     */
    public static HCIHimMatchRealGraphMatchMode fromValue(String value) {
        HCIHimMatchRealGraphMatchMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
