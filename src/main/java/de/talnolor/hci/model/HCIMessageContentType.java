package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps seven content type strings to enum constants and back. fromValue looks a string up in a
 * static map filled once at class load, and toString returns the constant's stored string.
 */
public enum HCIMessageContentType {

	@SerializedName("EMAIL")
    EMAIL("EMAIL"),
    @SerializedName("I")
    I("I"),
    @SerializedName("SMS")
    SMS("SMS"),
    @SerializedName("T")
    T("T"),
    @SerializedName("TEL")
    TEL("TEL"),
    @SerializedName("U")
    U("U"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    private final String value;
    /**
     * The map must be filled in the static block below rather than in the constructor, because the
     * constants are built before this static field is initialised.
     */
    private static Map<String, HCIMessageContentType> constants = new HashMap<String, HCIMessageContentType>();

    private HCIMessageContentType(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIMessageContentType fromValue(String v) {
        HCIMessageContentType c = constants.get(v);
        // A string with no matching constant, such as "email" in lower case, throws
        // IllegalArgumentException instead of falling back to UNDEF.
        if (c == null) {
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        for (HCIMessageContentType c: HCIMessageContentType.values()) {
            constants.put(c.value, c);
        }
    }

}
