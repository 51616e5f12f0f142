/*
 * Maps ten short platform codes to constants: each constant stores its code, the static block
 * indexes every constant by it, fromValue reads the index and toString writes the code back, in
 * step with the @SerializedName values the JSON mapper uses for HCIPlatform's type field.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIPlatformType {

    @SerializedName("PL")
    PL("PL"),
    @SerializedName("ST")
    ST("ST"),
    @SerializedName("GA")
    GA("GA"),
    @SerializedName("PI")
    PI("PI"),
    @SerializedName("SL")
    SL("SL"),
    @SerializedName("FL")
    FL("FL"),
    @SerializedName("CI")
    CI("CI"),
    @SerializedName("CO")
    CO("CO"),
    @SerializedName("H")
    H("H"),
    @SerializedName("X")
    X("X");

    private static final Map<String, HCIPlatformType> constants = new HashMap<String, HCIPlatformType>();
    private final String value;

    static {
        for (HCIPlatformType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIPlatformType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIPlatformType fromValue(String value) {
        // fromValue("GA") returns GA, while "G" throws, because only whole codes match.
        HCIPlatformType constant = constants.get(value);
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
