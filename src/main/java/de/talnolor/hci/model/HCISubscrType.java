/*
 * Lists the eleven subscription type codes: UNDEF, three detail kinds, four statistics kinds, two
 * feed kinds and INCOMP. Each code's text equals its constant's name. The lookup map built in the
 * static block turns text into a constant, and toString turns a constant back into text, so the
 * two round-trip.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrType {

    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("DETAILS_JOURNEY")
    DETAILS_JOURNEY("DETAILS_JOURNEY"),
    @SerializedName("DETAILS_CONNECTION")
    DETAILS_CONNECTION("DETAILS_CONNECTION"),
    @SerializedName("DETAILS_INTERVAL")
    DETAILS_INTERVAL("DETAILS_INTERVAL"),
    @SerializedName("STATISTICS_REGION")
    STATISTICS_REGION("STATISTICS_REGION"),
    @SerializedName("STATISTICS_LINE")
    STATISTICS_LINE("STATISTICS_LINE"),
    @SerializedName("STATISTICS_STOP")
    STATISTICS_STOP("STATISTICS_STOP"),
    @SerializedName("STATISTICS_ORGANISATION")
    STATISTICS_ORGANISATION("STATISTICS_ORGANISATION"),
    @SerializedName("FEED_RSS")
    FEED_RSS("FEED_RSS"),
    @SerializedName("FEED_TWITTER")
    FEED_TWITTER("FEED_TWITTER"),
    @SerializedName("INCOMP")
    INCOMP("INCOMP");

    /**
     * Keyed by each constant's value string. It is filled in the static block, because an enum
     * constructor cannot reach a static field.
     */
    private static final Map<String, HCISubscrType> constants = new HashMap<String, HCISubscrType>();
    private final String value;

    static {
        for (HCISubscrType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCISubscrType fromValue(String value) {
        // For example, "FEED_RSS" returns FEED_RSS. The lookup is case-sensitive, so "feed_rss"
        // throws, and null throws too.
        HCISubscrType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    /**
     * Returns the wire text rather than relying on the default name, so the mapping keeps working
     * if a name and its value ever differ.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
