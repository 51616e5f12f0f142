/*
 * Declares a code-backed enum with no constants, so its lookup map stays empty and fromValue
 * rejects every value, including null, with IllegalArgumentException.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyTrackMatchQuality {

    ;

    private static final Map<String, HCIJourneyTrackMatchQuality> constants = new HashMap<String, HCIJourneyTrackMatchQuality>();
    private final String value;

    static {
        for (HCIJourneyTrackMatchQuality c : values()) {
            constants.put(c.value, c);
        }
    }

    /**
     * With no constants declared, nothing calls this constructor and no instance exists to reach
     * toString.
     */
    private HCIJourneyTrackMatchQuality(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIJourneyTrackMatchQuality fromValue(String value) {
        HCIJourneyTrackMatchQuality constant = constants.get(value);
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
