/*
 * Converts between the twelve section codes and their enum constants. The static block indexes
 * every constant by its value, fromValue looks codes up there, and toString returns the code, so
 * the two are inverses for any listed code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of the section
 * 
 */
public enum HCIConSectionType {

    @SerializedName("BIKE")
    BIKE("BIKE"),
    @SerializedName("CHKI")
    CHKI("CHKI"),
    @SerializedName("CHKO")
    CHKO("CHKO"),
    @SerializedName("DEVI")
    DEVI("DEVI"),
    @SerializedName("DUMMY")
    DUMMY("DUMMY"),
    @SerializedName("JNY")
    JNY("JNY"),
    @SerializedName("KISS")
    KISS("KISS"),
    @SerializedName("PARK")
    PARK("PARK"),
    @SerializedName("TAXI")
    TAXI("TAXI"),
    @SerializedName("TETA")
    TETA("TETA"),
    @SerializedName("TRSF")
    TRSF("TRSF"),
    @SerializedName("WALK")
    WALK("WALK");

    /**
     * Same text as the constant's annotation; it is both the map key and the toString result.
     */
    private final String value;
    private static Map<String, HCIConSectionType> constants = new HashMap<String, HCIConSectionType>();

    static {
        HCIConSectionType[] values = HCIConSectionType.values();
        for (HCIConSectionType hciConSectionType: values) {
            constants.put(hciConSectionType.value, hciConSectionType);
        }
    }

    private HCIConSectionType(String value) {
        this.value = value;
    }

    public static HCIConSectionType fromValue(String value) {
        HCIConSectionType constant = constants.get(value);
        // Lookup is exact: a code such as "walk" or null finds nothing and raises
        // IllegalArgumentException carrying the given string.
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
