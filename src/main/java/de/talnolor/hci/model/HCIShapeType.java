/*
 * Maps each of its short string codes to one constant and back: the same code appears in
 * @SerializedName, in the stored value, in toString, and as the lookup key used by fromValue.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIShapeType {

    @SerializedName("B")
    B("B"),
    @SerializedName("C")
    C("C"),
    @SerializedName("H")
    H("H"),
    @SerializedName("R")
    R("R"),
    @SerializedName("RES")
    RES("RES"),
    @SerializedName("S")
    S("S"),
    @SerializedName("I")
    I("I"),
    @SerializedName("U")
    U("U");
    private final String value;
    /**
     * Filled by the static block below, which runs after every constant has been built, so
     * fromValue can resolve each code; for example, "RES" maps to RES.
     */
    private static Map<String, HCIShapeType> constants = new HashMap<String, HCIShapeType>();

    static {
        for (HCIShapeType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIShapeType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive lookup: fromValue("R") returns R, while "r", an unknown code or null
     * finds nothing and throws IllegalArgumentException with that input as its message.
     */
    public static HCIShapeType fromValue(String value) {
        HCIShapeType constant = constants.get(value);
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
