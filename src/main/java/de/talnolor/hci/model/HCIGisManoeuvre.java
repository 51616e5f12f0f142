/*
 * Enumerates 46 manoeuvre codes, declared in alphabetical order, each tagged so its wire string is
 * its own name; a static map from string to constant, filled once at class load, backs fromValue,
 * and toString returns that same string.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisManoeuvre
{
    @SerializedName("CH")
    CH("CH"),
    @SerializedName("CIF")
    CIF("CIF"),
    @SerializedName("COF")
    COF("COF"),
    @SerializedName("EF")
    EF("EF"),
    @SerializedName("EL")
    EL("EL"),
    @SerializedName("ELD")
    ELD("ELD"),
    @SerializedName("ELU")
    ELU("ELU"),
    @SerializedName("EN")
    EN("EN"),
    @SerializedName("ER")
    ER("ER"),
    @SerializedName("ES")
    ES("ES"),
    @SerializedName("ESD")
    ESD("ESD"),
    @SerializedName("ESU")
    ESU("ESU"),
    @SerializedName("FOC")
    FOC("FOC"),
    @SerializedName("FOL")
    FOL("FOL"),
    @SerializedName("FOR")
    FOR("FOR"),
    @SerializedName("FR")
    FR("FR"),
    @SerializedName("HL")
    HL("HL"),
    @SerializedName("HR")
    HR("HR"),
    @SerializedName("KHL")
    KHL("KHL"),
    @SerializedName("KHR")
    KHR("KHR"),
    @SerializedName("KL")
    KL("KL"),
    @SerializedName("KR")
    KR("KR"),
    @SerializedName("KSL")
    KSL("KSL"),
    @SerializedName("KSR")
    KSR("KSR"),
    @SerializedName("LE")
    LE("LE"),
    @SerializedName("LF")
    LF("LF"),
    @SerializedName("LR")
    LR("LR"),
    @SerializedName("LV")
    LV("LV"),
    @SerializedName("NO")
    NO("NO"),
    @SerializedName("ON")
    ON("ON"),
    @SerializedName("RI")
    RI("RI"),
    @SerializedName("RL")
    RL("RL"),
    @SerializedName("RR")
    RR("RR"),
    @SerializedName("SIR")
    SIR("SIR"),
    @SerializedName("SL")
    SL("SL"),
    @SerializedName("SR")
    SR("SR"),
    @SerializedName("ST")
    ST("ST"),
    @SerializedName("STA")
    STA("STA"),
    @SerializedName("STD")
    STD("STD"),
    @SerializedName("STU")
    STU("STU"),
    @SerializedName("TLL")
    TLL("TLL"),
    @SerializedName("TLR")
    TLR("TLR"),
    @SerializedName("TO")
    TO("TO"),
    @SerializedName("TRL")
    TRL("TRL"),
    @SerializedName("TRR")
    TRR("TRR"),
    @SerializedName("UT")
    UT("UT");
    /**
     * Read by toString and used as the map key; for these constants it equals name(), but the map
     * keys on this field, not on name().
     */
    private final String value;
    /**
     * Holds all 46 constants once the static block has run; it is written only there, so later
     * lookups see a fixed table.
     */
    private static Map<String, HCIGisManoeuvre> constants = new HashMap<String, HCIGisManoeuvre>();

    /**
     * Relies on the map field above being initialised first, since Java runs static initialisers
     * in source order.
     */
    static
    {
        for (HCIGisManoeuvre c : values())
        {
            constants.put(c.value, c);
        }
    }

    HCIGisManoeuvre(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    /**
     * Expects the exact upper-case code: "KHL" returns KHL, while "khl" or null throws
     * IllegalArgumentException.
     */
    public static HCIGisManoeuvre fromValue(String value)
    {
        HCIGisManoeuvre constant = constants.get(value);

        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

}
