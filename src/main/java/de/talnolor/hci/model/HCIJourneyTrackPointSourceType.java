/*
 * Lists the track point source kinds and maps each one to the exact string used on the wire.
 * @SerializedName drives the JSON mapper, while the value field, toString and fromValue give plain
 * code the same mapping.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIJourneyTrackPointSourceType {

    @SerializedName("BEACON")
    BEACON("BEACON"),
    @SerializedName("GPS")
    GPS("GPS"),
    @SerializedName("MOBILE")
    MOBILE("MOBILE");

    private final String value;
    private static Map<String, HCIJourneyTrackPointSourceType> constants = new HashMap<String, HCIJourneyTrackPointSourceType>();

    static {
        for (HCIJourneyTrackPointSourceType c : values()) {
            constants.put(c.value, c);
        }
    }

    HCIJourneyTrackPointSourceType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * The lookup is exact and case-sensitive: fromValue("GPS") returns GPS, but "gps" or null
     * finds nothing and throws IllegalArgumentException carrying the rejected text.
     */
    public static HCIJourneyTrackPointSourceType fromValue(String value) {
        HCIJourneyTrackPointSourceType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
