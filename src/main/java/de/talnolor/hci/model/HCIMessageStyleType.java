package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the four single-letter style type strings to enum constants and back, using a static map
 * filled once all constants exist.
 */
public enum HCIMessageStyleType {

	@SerializedName("C")
    C("C"),
    @SerializedName("I")
    I("I"),
    @SerializedName("M")
    M("M"),
    @SerializedName("U")
    U("U");
    private final String value;
    /**
     * Keys are the stored strings, which match the constant names, so fromValue("M") returns M.
     */
    private static Map<String, HCIMessageStyleType> constants = new HashMap<String, HCIMessageStyleType>();

    private HCIMessageStyleType(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIMessageStyleType fromValue(String v) {
        HCIMessageStyleType c = constants.get(v);
        // Unknown input throws IllegalArgumentException; no constant is chosen as a fallback.
        if (c == null) {
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        // Runs after every constant is constructed, so values() here already returns all four.
        for (HCIMessageStyleType c: HCIMessageStyleType.values()) {
            constants.put(c.value, c);
        }
    }

}
