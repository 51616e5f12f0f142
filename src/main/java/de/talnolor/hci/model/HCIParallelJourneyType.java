/*
 * Declares one constant, UNDEF, with the same code for fromValue, toString and the JSON mapper's
 * @SerializedName; the static block builds the code-to-constant map that fromValue reads.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIParallelJourneyType {

    @SerializedName("UNDEF")
    UNDEF("UNDEF");

    private static final Map<String, HCIParallelJourneyType> constants = new HashMap<String, HCIParallelJourneyType>();
    private final String value;

    static {
        for (HCIParallelJourneyType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIParallelJourneyType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIParallelJourneyType fromValue(String value) {
        // Only the exact string "UNDEF" is found; anything else, null included, throws with that
        // string as the message.
        HCIParallelJourneyType constant = constants.get(value);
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
