/*
 * Two-valued mode, INTERVAL or START, whose stored strings equal the constant names and their
 * @SerializedName text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchTrainMatchMode {

    @SerializedName("INTERVAL")
    INTERVAL("INTERVAL"),
    @SerializedName("START")
    START("START");
    private final String value;
    /**
     * Maps each stored string back to its constant and holds two entries after static
     * initialisation.
     */
    private static Map<String, HCIHimMatchTrainMatchMode> constants = new HashMap<String, HCIHimMatchTrainMatchMode>();

    static
    {

        for (HCIHimMatchTrainMatchMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchTrainMatchMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * "START" returns START; "Start" or any other text throws IllegalArgumentException naming that
     * text.
     */
    public static HCIHimMatchTrainMatchMode fromValue(String value) {
        HCIHimMatchTrainMatchMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
