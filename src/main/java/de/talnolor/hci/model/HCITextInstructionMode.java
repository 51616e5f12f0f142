/*
 * Names the display modes a text instruction can carry, each bound to one string that serves as
 * its JSON name, its toString result and its key for fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITextInstructionMode {

    @SerializedName("ADD")
    ADD("ADD"),
    @SerializedName("ADD_AFT")
    ADD_AFT("ADD_AFT"),
    @SerializedName("ADD_BRF")
    ADD_BRF("ADD_BRF"),
    @SerializedName("RPLC")
    RPLC("RPLC");
    private final String value;
    /**
     * Declared before the static block so the map exists when the loop fills it; the enum
     * constants are created before either runs.
     */
    private static Map<String, HCITextInstructionMode> constants = new HashMap<String, HCITextInstructionMode>();

    static {
        for (HCITextInstructionMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITextInstructionMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Looks up the exact string; an unknown, differently cased or null value finds no entry and
     * raises IllegalArgumentException carrying that value.
     */
    public static HCITextInstructionMode fromValue(String value) {
        HCITextInstructionMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
