/*
 * Maps the monitor flag codes RT and CANCEL to enum constants and back. They are used in the
 * monitorFlags lists of interval, journey and statistics subscriptions.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrMonitorFlags {

    // the flags the alert settings offer (haf_push_monitorflags_flags_*_array)
    @SerializedName("RT")
    RT("RT"),
    @SerializedName("CANCEL")
    CANCEL("CANCEL");

    /**
     * Keyed by each constant's value string. It is filled in the static block, because an enum
     * constructor cannot reach a static field.
     */
    private static final Map<String, HCISubscrMonitorFlags> constants = new HashMap<String, HCISubscrMonitorFlags>();
    private final String value;

    static {
        for (HCISubscrMonitorFlags c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrMonitorFlags(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrMonitorFlags fromValue(String value) {
        // For example, "RT" returns RT. Any other text, including lower case or null, throws.
        HCISubscrMonitorFlags constant = constants.get(value);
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
