/*
 * Maps the codes N and U to enum constants and back; the static block builds the lookup map once
 * at class initialization, after both constants exist.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneySubscriptionState {

    @SerializedName("N")
    N("N"),
    @SerializedName("U")
    U("U");

    private static final Map<String, HCIJourneySubscriptionState> constants = new HashMap<String, HCIJourneySubscriptionState>();
    private final String value;

    static {
        for (HCIJourneySubscriptionState c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIJourneySubscriptionState(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneySubscriptionState fromValue(String value) {
        // HashMap accepts a null key, so fromValue(null) does not fail at the lookup but gets null
        // back and throws IllegalArgumentException with a null message.
        HCIJourneySubscriptionState constant = constants.get(value);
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
