/*
 * Enumerates five stop modes whose stored strings repeat their names, underscores included, and
 * double as @SerializedName text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMatchMatchEquivalentStopsMode {

    @SerializedName("ALWAYS")
    ALWAYS("ALWAYS"),
    @SerializedName("CONFIG")
    CONFIG("CONFIG"),
    @SerializedName("NEVER")
    NEVER("NEVER"),
    @SerializedName("NOT_MATCHED")
    NOT_MATCHED("NOT_MATCHED"),
    @SerializedName("NO_STOP")
    NO_STOP("NO_STOP");
    private final String value;
    /**
     * Shared by every lookup; the static block below fills it and afterwards only fromValue reads
     * it.
     */
    private static Map<String, HCIHimMatchMatchEquivalentStopsMode> constants = new HashMap<String, HCIHimMatchMatchEquivalentStopsMode>();

    static
    {

        for (HCIHimMatchMatchEquivalentStopsMode c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMatchMatchEquivalentStopsMode(String value) {
        this.value = value;
    }

    /**
     * Gives back the stored string, so NO_STOP prints as "NO_STOP".
     */
    @Override
    public String toString() {
        return this.value;
    }

    /**
     * "NOT_MATCHED" returns NOT_MATCHED, but "NOT MATCHED" or "not_matched" find no entry and
     * throw IllegalArgumentException with that text.
     */
    public static HCIHimMatchMatchEquivalentStopsMode fromValue(String value) {
        HCIHimMatchMatchEquivalentStopsMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
