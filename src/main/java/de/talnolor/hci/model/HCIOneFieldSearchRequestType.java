package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps six request type strings to enum constants and back. toString returns the stored string,
 * and fromValue resolves it through a static map filled once after all constants exist.
 */
public enum HCIOneFieldSearchRequestType {

    @SerializedName("CON")
    CON("CON"),
    @SerializedName("MAP")
    MAP("MAP"),
    @SerializedName("STB_ARR")
    STB_ARR("STB_ARR"),
    @SerializedName("STB_DEP")
    STB_DEP("STB_DEP"),
    @SerializedName("TS")
    TS("TS"),
    @SerializedName("U")
    U("U");
    private final String value;
    /**
     * The keys include underscores exactly as written, so "STB_ARR" resolves but "STB-ARR" or
     * "stb_arr" do not.
     */
    private static Map<String, HCIOneFieldSearchRequestType> constants = new HashMap<String, HCIOneFieldSearchRequestType>();

    private HCIOneFieldSearchRequestType(String v) {
        value = v;
    }

    public String toString() {
        return this.value;
    }

    public static HCIOneFieldSearchRequestType fromValue(String v) {
        HCIOneFieldSearchRequestType c = constants.get(v);
        // A miss throws IllegalArgumentException, and U is not used as a fallback.
        if (c == null) {
            throw new IllegalArgumentException(v);
        }
        return c;
    }

    static {
        for (HCIOneFieldSearchRequestType c: HCIOneFieldSearchRequestType.values()) {
            constants.put(c.value, c);
        }
    }

}
