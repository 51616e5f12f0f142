/*
 * Enum of 58 version strings, running from 1.00 to 1.57 in steps of 0.01, each constant holding
 * its dotted text. A static map filled at class load lets fromValue turn that text back into a
 * constant, and toString returns it, so the two round-trip.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIVersion
{

    @SerializedName("1.00")
    _1_00("1.00"),
    @SerializedName("1.01")
    _1_01("1.01"),
    @SerializedName("1.02")
    _1_02("1.02"),
    @SerializedName("1.03")
    _1_03("1.03"),
    @SerializedName("1.04")
    _1_04("1.04"),
    @SerializedName("1.05")
    _1_05("1.05"),
    @SerializedName("1.06")
    _1_06("1.06"),
    @SerializedName("1.07")
    _1_07("1.07"),
    @SerializedName("1.08")
    _1_08("1.08"),
    @SerializedName("1.09")
    _1_09("1.09"),
    @SerializedName("1.10")
    _1_10("1.10"),
    @SerializedName("1.11")
    _1_11("1.11"),
    @SerializedName("1.12")
    _1_12("1.12"),
    @SerializedName("1.13")
    _1_13("1.13"),
    @SerializedName("1.14")
    _1_14("1.14"),
    @SerializedName("1.15")
    _1_15("1.15"),
    @SerializedName("1.16")
    _1_16("1.16"),
    @SerializedName("1.17")
    _1_17("1.17"),
    @SerializedName("1.18")
    _1_18("1.18"),
    @SerializedName("1.19")
    _1_19("1.19"),
    @SerializedName("1.20")
    _1_20("1.20"),
    @SerializedName("1.21")
    _1_21("1.21"),
    @SerializedName("1.22")
    _1_22("1.22"),
    @SerializedName("1.23")
    _1_23("1.23"),
    @SerializedName("1.24")
    _1_24("1.24"),
    @SerializedName("1.25")
    _1_25("1.25"),
    @SerializedName("1.26")
    _1_26("1.26"),
    @SerializedName("1.27")
    _1_27("1.27"),
    @SerializedName("1.28")
    _1_28("1.28"),
    @SerializedName("1.29")
    _1_29("1.29"),
    @SerializedName("1.30")
    _1_30("1.30"),
    @SerializedName("1.31")
    _1_31("1.31"),
    @SerializedName("1.32")
    _1_32("1.32"),
    @SerializedName("1.33")
    _1_33("1.33"),
    @SerializedName("1.34")
    _1_34("1.34"),
    @SerializedName("1.35")
    _1_35("1.35"),
    @SerializedName("1.36")
    _1_36("1.36"),
    @SerializedName("1.37")
    _1_37("1.37"),
    @SerializedName("1.38")
    _1_38("1.38"),
    @SerializedName("1.39")
    _1_39("1.39"),
    @SerializedName("1.40")
    _1_40("1.40"),
    @SerializedName("1.41")
    _1_41("1.41"),
    @SerializedName("1.42")
    _1_42("1.42"),
    @SerializedName("1.43")
    _1_43("1.43"),
    @SerializedName("1.44")
    _1_44("1.44"),
    @SerializedName("1.45")
    _1_45("1.45"),
    @SerializedName("1.46")
    _1_46("1.46"),
    @SerializedName("1.47")
    _1_47("1.47"),
    @SerializedName("1.48")
    _1_48("1.48"),
    @SerializedName("1.49")
    _1_49("1.49"),
    @SerializedName("1.50")
    _1_50("1.50"),
    @SerializedName("1.51")
    _1_51("1.51"),
    @SerializedName("1.52")
    _1_52("1.52"),
    @SerializedName("1.53")
    _1_53("1.53"),
    @SerializedName("1.54")
    _1_54("1.54"),
    @SerializedName("1.55")
    _1_55("1.55"),
    @SerializedName("1.56")
    _1_56("1.56"),
    /**
     * Constants are declared in ascending version order, so compareTo, which follows declaration
     * order, ranks them like the versions: _1_05.compareTo(_1_20) is negative.
     */
    @SerializedName("1.57")
    _1_57("1.57");
    private final String value;
    private static Map<String, HCIVersion> constants = new HashMap<String, HCIVersion>();

    static
    {
        for (HCIVersion c : values())
        {
            // Keys are the dotted strings, not the constant names, so fromValue("1.05") finds
            // _1_05 while fromValue("_1_05") finds nothing.
            constants.put(c.value, c);
        }
    }

    private HCIVersion(String value)
    {
        this.value = value;
    }

    public static HCIVersion fromValue(String value)
    {
        // The match is on exact text, not on numeric value: "1.5" or "1.050" has no entry even
        // though each equals 1.05 as a number, and null has no entry either.
        HCIVersion constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);

        } else
        {
            return constant;

        }
    }

    @Override
    public String toString()
    {
        // Returns the dotted text, which differs from name(): _1_10.toString() is "1.10" while
        // _1_10.name() is "_1_10".
        return this.value;
    }
}
