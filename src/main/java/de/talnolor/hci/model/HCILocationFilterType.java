/*
 * Enumerates location filter types, each bound to its serialized string by SerializedName and
 * reachable from that string through fromValue. Besides single codes such as ATTRL, LID or REGION,
 * there are six families (ROUP, ROUS, ROU, SLCTP, SLCTS and SLCT), each with the suffixes A, N, S,
 * V and Z. The static map is filled from values() when the class loads. Because toString returns
 * the same string, a constant survives a round trip through its text unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCILocationFilterType {
    @SerializedName("ATTRL")
    ATTRL("ATTRL"),
    @SerializedName("ATTRP")
    ATTRP("ATTRP"),
    @SerializedName("GID_TYPE")
    GID_TYPE("GID_TYPE"),
    @SerializedName("INFOTEXT")
    INFOTEXT("INFOTEXT"),
    @SerializedName("LID")
    LID("LID"),
    @SerializedName("META")
    META("META"),
    @SerializedName("NGR")
    NGR("NGR"),
    @SerializedName("PLATF")
    PLATF("PLATF"),
    @SerializedName("PROD")
    PROD("PROD"),
    @SerializedName("PUIC")
    PUIC("PUIC"),
    @SerializedName("REGION")
    REGION("REGION"),
    /**
     * The families repeat one pattern: prefix, underscore, then one of A, N, S, V or Z. A new
     * constant still needs a string distinct from all others, because the map holds one constant
     * per key.
     */
    @SerializedName("ROUP_A")
    ROUP_A("ROUP_A"),
    @SerializedName("ROUP_N")
    ROUP_N("ROUP_N"),
    @SerializedName("ROUP_S")
    ROUP_S("ROUP_S"),
    @SerializedName("ROUP_V")
    ROUP_V("ROUP_V"),
    @SerializedName("ROUP_Z")
    ROUP_Z("ROUP_Z"),
    @SerializedName("ROUS_A")
    ROUS_A("ROUS_A"),
    @SerializedName("ROUS_N")
    ROUS_N("ROUS_N"),
    @SerializedName("ROUS_S")
    ROUS_S("ROUS_S"),
    @SerializedName("ROUS_V")
    ROUS_V("ROUS_V"),
    @SerializedName("ROUS_Z")
    ROUS_Z("ROUS_Z"),
    @SerializedName("ROU_A")
    ROU_A("ROU_A"),
    @SerializedName("ROU_N")
    ROU_N("ROU_N"),
    @SerializedName("ROU_S")
    ROU_S("ROU_S"),
    @SerializedName("ROU_V")
    ROU_V("ROU_V"),
    @SerializedName("ROU_Z")
    ROU_Z("ROU_Z"),
    @SerializedName("SLCTP_A")
    SLCTP_A("SLCTP_A"),
    @SerializedName("SLCTP_N")
    SLCTP_N("SLCTP_N"),
    @SerializedName("SLCTP_S")
    SLCTP_S("SLCTP_S"),
    @SerializedName("SLCTP_V")
    SLCTP_V("SLCTP_V"),
    @SerializedName("SLCTP_Z")
    SLCTP_Z("SLCTP_Z"),
    @SerializedName("SLCTS_A")
    SLCTS_A("SLCTS_A"),
    @SerializedName("SLCTS_N")
    SLCTS_N("SLCTS_N"),
    @SerializedName("SLCTS_S")
    SLCTS_S("SLCTS_S"),
    @SerializedName("SLCTS_V")
    SLCTS_V("SLCTS_V"),
    @SerializedName("SLCTS_Z")
    SLCTS_Z("SLCTS_Z"),
    @SerializedName("SLCT_A")
    SLCT_A("SLCT_A"),
    @SerializedName("SLCT_N")
    SLCT_N("SLCT_N"),
    @SerializedName("SLCT_S")
    SLCT_S("SLCT_S"),
    @SerializedName("SLCT_V")
    SLCT_V("SLCT_V"),
    @SerializedName("SLCT_Z")
    SLCT_Z("SLCT_Z");
    private final String value;
    private static Map<String, HCILocationFilterType> constants = new HashMap<String, HCILocationFilterType>();

    static {
        // Every string here is distinct, so each put adds a new key. If two constants ever shared
        // a string, the later one in declaration order would overwrite the earlier, and fromValue
        // could then never return the earlier one.
        for (HCILocationFilterType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCILocationFilterType(String value) {
        this.value = value;
    }

    /**
     * Matching is on the full string: "ROU_A" finds ROU_A, while "ROU" or "rou_a" throws
     * IllegalArgumentException.
     */
    public static HCILocationFilterType fromValue(String value) {
        HCILocationFilterType constant = constants.get(value);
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
