/*
 * Holds four one-letter subscription codes as enum constants. A map is built once in the static
 * block, so fromValue turns a letter into its constant and toString turns it back.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIConSubscriptionState {

    @SerializedName("F")
    F("F"),
    @SerializedName("N")
    N("N"),
    @SerializedName("P")
    P("P"),
    @SerializedName("U")
    U("U");

    private final String value;
    private static Map<String, HCIConSubscriptionState> constants = new HashMap<String, HCIConSubscriptionState>();

    static {
        HCIConSubscriptionState[] values = HCIConSubscriptionState.values();
        for (HCIConSubscriptionState hciConSubscriptionState: values) {
            constants.put(hciConSubscriptionState.value, hciConSubscriptionState);
        }
    }

    private HCIConSubscriptionState(String value) {
        this.value = value;
    }

    /**
     * Anything other than F, N, P or U, including null or a lower-case letter, throws
     * IllegalArgumentException with that input as its message.
     */
    public static HCIConSubscriptionState fromValue(String value) {
        HCIConSubscriptionState constant = constants.get(value);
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
