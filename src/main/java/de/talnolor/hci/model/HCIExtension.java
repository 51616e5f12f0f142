/*
 * Maps each fixed protocol extension string to one enum constant and back. Each constant stores
 * its exact string in value. A static HashMap, built once from values(), lets fromValue turn a
 * string into its constant, and toString turns a constant back into its string. The annotation on
 * each constant repeats that same string, so the two copies must be edited together. No state
 * changes after class loading: the map is written only by the static block and afterwards only
 * read.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants are listed in character order of their strings, so DK.10 and DK.11 come before DK.2.
 * ordinal() follows this listing, so inserting a constant shifts the ordinal of every later one.
 */
public enum HCIExtension {

    /**
     * Its string is "*", which no Java identifier can contain, so the constant takes a spelled-out
     * name. fromValue finds it only for the exact one-character string "*".
     */
    @SerializedName("*")
    _EMPTY_("*"),
    @SerializedName("ARRIVA.1")
    ARRIVA_1("ARRIVA.1"),
    @SerializedName("AUSTIN.1")
    AUSTIN_1("AUSTIN.1"),
    @SerializedName("AVV.AACHEN.1")
    AVV_AACHEN_1("AVV.AACHEN.1"),
    @SerializedName("BART.1")
    BART_1("BART.1"),
    @SerializedName("BART.2")
    BART_2("BART.2"),
    @SerializedName("BART.3")
    BART_3("BART.3"),
    @SerializedName("BENE.1")
    BENE_1("BENE.1"),
    @SerializedName("BVG.1")
    BVG_1("BVG.1"),
    @SerializedName("BVG.2")
    BVG_2("BVG.2"),
    /**
     * Both the hyphen and the dots become underscores in the name. Lookups must use the hyphenated
     * string, since fromValue matches only the stored value.
     */
    @SerializedName("DB-UK-WEBTIS.1")
    DB_UK_WEBTIS_1("DB-UK-WEBTIS.1"),
    /**
     * The lowercase suffix and the split between letters and digits appear only in the string.
     * fromValue("DB.R15.04.a") returns this constant, while fromValue("DB_R_15_04_A") or
     * "db.r15.04.a" throws, because the HashMap lookup is exact and case-sensitive.
     */
    @SerializedName("DB.R15.04.a")
    DB_R_15_04_A("DB.R15.04.a"),
    @SerializedName("DB.R15.06.a")
    DB_R_15_06_A("DB.R15.06.a"),
    @SerializedName("DB.R15.12.a")
    DB_R_15_12_A("DB.R15.12.a"),
    @SerializedName("DB.R15.12.b")
    DB_R_15_12_B("DB.R15.12.b"),
    @SerializedName("DB.R16.06.a")
    DB_R_16_06_A("DB.R16.06.a"),
    @SerializedName("DB.R16.08.a")
    DB_R_16_08_A("DB.R16.08.a"),
    @SerializedName("DB.R16.10.a")
    DB_R_16_10_A("DB.R16.10.a"),
    @SerializedName("DB.R16.12.a")
    DB_R_16_12_A("DB.R16.12.a"),
    @SerializedName("DB.R17.08.a")
    DB_R_17_08_A("DB.R17.08.a"),
    @SerializedName("DB.R17.10.a")
    DB_R_17_10_A("DB.R17.10.a"),
    @SerializedName("DB.R18.04.a")
    DB_R_18_04_A("DB.R18.04.a"),
    @SerializedName("DB.R18.04.b")
    DB_R_18_04_B("DB.R18.04.b"),
    @SerializedName("DB.R18.06.a")
    DB_R_18_06_A("DB.R18.06.a"),
    @SerializedName("DB.R18.06.b")
    DB_R_18_06_B("DB.R18.06.b"),
    @SerializedName("DB.R19.04.a")
    DB_R_19_04_A("DB.R19.04.a"),
    @SerializedName("DB.R19.06.a")
    DB_R_19_06_A("DB.R19.06.a"),
    @SerializedName("DB.R19.12.a")
    DB_R_19_12_A("DB.R19.12.a"),
    @SerializedName("DB.R20.08.a")
    DB_R_20_08_A("DB.R20.08.a"),
    @SerializedName("DB.R20.08.b")
    DB_R_20_08_B("DB.R20.08.b"),
    @SerializedName("DB.R20.10.a")
    DB_R_20_10_A("DB.R20.10.a"),
    @SerializedName("DB.R20.10.b")
    DB_R_20_10_B("DB.R20.10.b"),
    @SerializedName("DB.R20.12.a")
    DB_R_20_12_A("DB.R20.12.a"),
    @SerializedName("DB.R20.12.b")
    DB_R_20_12_B("DB.R20.12.b"),
    @SerializedName("DB.R21.06.a")
    DB_R_21_06_A("DB.R21.06.a"),
    @SerializedName("DB.R21.12.a")
    DB_R_21_12_A("DB.R21.12.a"),
    @SerializedName("DB.R22.04.a")
    DB_R_22_04_A("DB.R22.04.a"),
    @SerializedName("DB.REGIO.1")
    DB_REGIO_1("DB.REGIO.1"),
    @SerializedName("DB.VD.1")
    DB_VD_1("DB.VD.1"),
    @SerializedName("DB.VD.2")
    DB_VD_2("DB.VD.2"),
    @SerializedName("DB.VD.3")
    DB_VD_3("DB.VD.3"),
    @SerializedName("DB.VD.4")
    DB_VD_4("DB.VD.4"),
    @SerializedName("DB.VD.5")
    DB_VD_5("DB.VD.5"),
    @SerializedName("DB.VD.6")
    DB_VD_6("DB.VD.6"),
    @SerializedName("DB.VD.7")
    DB_VD_7("DB.VD.7"),
    @SerializedName("DB.VD.8")
    DB_VD_8("DB.VD.8"),
    @SerializedName("DBNETZZUGRADAR.1")
    DBNETZZUGRADAR_1("DBNETZZUGRADAR.1"),
    @SerializedName("DBNETZZUGRADAR.2")
    DBNETZZUGRADAR_2("DBNETZZUGRADAR.2"),
    @SerializedName("DIMIS.1")
    DIMIS_1("DIMIS.1"),
    @SerializedName("DK.1")
    DK_1("DK.1"),
    @SerializedName("DK.10")
    DK_10("DK.10"),
    @SerializedName("DK.11")
    DK_11("DK.11"),
    @SerializedName("DK.2")
    DK_2("DK.2"),
    @SerializedName("DK.3")
    DK_3("DK.3"),
    @SerializedName("DK.4")
    DK_4("DK.4"),
    @SerializedName("DK.5")
    DK_5("DK.5"),
    @SerializedName("DK.6")
    DK_6("DK.6"),
    @SerializedName("DK.7")
    DK_7("DK.7"),
    @SerializedName("DK.8")
    DK_8("DK.8"),
    @SerializedName("DK.9")
    DK_9("DK.9"),
    @SerializedName("DUBAI.1")
    DUBAI_1("DUBAI.1"),
    @SerializedName("DUBAI.2")
    DUBAI_2("DUBAI.2"),
    @SerializedName("DUBAI.3")
    DUBAI_3("DUBAI.3"),
    @SerializedName("DYNAMO.1")
    DYNAMO_1("DYNAMO.1"),
    @SerializedName("EMMA.1")
    EMMA_1("EMMA.1"),
    @SerializedName("EOS.1")
    EOS_1("EOS.1"),
    @SerializedName("FLYTOGET.1")
    FLYTOGET_1("FLYTOGET.1"),
    @SerializedName("HAPAG.1")
    HAPAG_1("HAPAG.1"),
    @SerializedName("HAPP.1")
    HAPP_1("HAPP.1"),
    @SerializedName("HCI.EXP")
    HCI_EXP("HCI.EXP"),
    @SerializedName("HCI.RC")
    HCI_RC("HCI.RC"),
    /**
     * Three-part version strings keep their dots in the value. HCSS.1.10 is listed before HCSS.1.9
     * because '1' sorts before '9' when compared character by character.
     */
    @SerializedName("HCSS.1.10")
    HCSS_1_10("HCSS.1.10"),
    @SerializedName("HCSS.1.11")
    HCSS_1_11("HCSS.1.11"),
    @SerializedName("HCSS.1.9")
    HCSS_1_9("HCSS.1.9"),
    @SerializedName("HVV.1")
    HVV_1("HVV.1"),
    @SerializedName("INNO.16")
    INNO_16("INNO.16"),
    @SerializedName("INNO.20")
    INNO_20("INNO.20"),
    @SerializedName("IR.1")
    IR_1("IR.1"),
    @SerializedName("JAVA.API.1")
    JAVA_API_1("JAVA.API.1"),
    @SerializedName("JAVA.API.2")
    JAVA_API_2("JAVA.API.2"),
    @SerializedName("JAVA.API.3")
    JAVA_API_3("JAVA.API.3"),
    @SerializedName("JAVA.API.4")
    JAVA_API_4("JAVA.API.4"),
    @SerializedName("KVB.1")
    KVB_1("KVB.1"),
    @SerializedName("LOGMOBILE.1")
    LOGMOBILE_1("LOGMOBILE.1"),
    @SerializedName("LOROL.1")
    LOROL_1("LOROL.1"),
    @SerializedName("MMILUX.1")
    MMILUX_1("MMILUX.1"),
    @SerializedName("MMILUX.2")
    MMILUX_2("MMILUX.2"),
    @SerializedName("MMILUX.3")
    MMILUX_3("MMILUX.3"),
    @SerializedName("MMILUX.4")
    MMILUX_4("MMILUX.4"),
    @SerializedName("MMILUX.5")
    MMILUX_5("MMILUX.5"),
    @SerializedName("MMILUX.6")
    MMILUX_6("MMILUX.6"),
    @SerializedName("MOOBILPLUS")
    MOOBILPLUS("MOOBILPLUS"),
    @SerializedName("NASA.1")
    NASA_1("NASA.1"),
    @SerializedName("NASA.2")
    NASA_2("NASA.2"),
    @SerializedName("NASA.3")
    NASA_3("NASA.3"),
    @SerializedName("NASA.4")
    NASA_4("NASA.4"),
    @SerializedName("NASA.5")
    NASA_5("NASA.5"),
    @SerializedName("NASA.6")
    NASA_6("NASA.6"),
    @SerializedName("NOKIA.1")
    NOKIA_1("NOKIA.1"),
    @SerializedName("NSB.1")
    NSB_1("NSB.1"),
    @SerializedName("NT.1")
    NT_1("NT.1"),
    @SerializedName("NT.2")
    NT_2("NT.2"),
    @SerializedName("NT.3")
    NT_3("NT.3"),
    @SerializedName("NVV.6.0")
    NVV_6_0("NVV.6.0"),
    @SerializedName("NVV.7.0")
    NVV_7_0("NVV.7.0"),
    @SerializedName("OEBB.1")
    OEBB_1("OEBB.1"),
    @SerializedName("OEBB.10")
    OEBB_10("OEBB.10"),
    @SerializedName("OEBB.11")
    OEBB_11("OEBB.11"),
    @SerializedName("OEBB.12")
    OEBB_12("OEBB.12"),
    @SerializedName("OEBB.2")
    OEBB_2("OEBB.2"),
    @SerializedName("OEBB.3")
    OEBB_3("OEBB.3"),
    @SerializedName("OEBB.4")
    OEBB_4("OEBB.4"),
    @SerializedName("OEBB.5")
    OEBB_5("OEBB.5"),
    @SerializedName("OEBB.6")
    OEBB_6("OEBB.6"),
    @SerializedName("OEBB.7")
    OEBB_7("OEBB.7"),
    @SerializedName("OEBB.8")
    OEBB_8("OEBB.8"),
    @SerializedName("OEBB.9")
    OEBB_9("OEBB.9"),
    @SerializedName("POSTAUTO.1")
    POSTAUTO_1("POSTAUTO.1"),
    @SerializedName("POSTAUTO.2")
    POSTAUTO_2("POSTAUTO.2"),
    @SerializedName("POSTAUTO.3")
    POSTAUTO_3("POSTAUTO.3"),
    @SerializedName("POSTAUTO.4")
    POSTAUTO_4("POSTAUTO.4"),
    @SerializedName("POSTAUTO.5")
    POSTAUTO_5("POSTAUTO.5"),
    @SerializedName("POSTAUTO.6")
    POSTAUTO_6("POSTAUTO.6"),
    @SerializedName("POSTAUTO.7")
    POSTAUTO_7("POSTAUTO.7"),
    @SerializedName("POSTAUTO.8")
    POSTAUTO_8("POSTAUTO.8"),
    @SerializedName("POSTAUTO.9")
    POSTAUTO_9("POSTAUTO.9"),
    @SerializedName("RMV.1")
    RMV_1("RMV.1"),
    @SerializedName("RMV.10")
    RMV_10("RMV.10"),
    @SerializedName("RMV.11")
    RMV_11("RMV.11"),
    @SerializedName("RMV.2")
    RMV_2("RMV.2"),
    @SerializedName("RMV.3")
    RMV_3("RMV.3"),
    @SerializedName("RMV.4")
    RMV_4("RMV.4"),
    @SerializedName("RMV.5")
    RMV_5("RMV.5"),
    @SerializedName("RMV.6")
    RMV_6("RMV.6"),
    @SerializedName("RMV.7")
    RMV_7("RMV.7"),
    @SerializedName("RMV.8")
    RMV_8("RMV.8"),
    @SerializedName("RMV.9")
    RMV_9("RMV.9"),
    /**
     * The name splits at every letter-digit boundary (S_2_R_1), but the stored string is S2R.1
     * with no extra separators.
     */
    @SerializedName("S2R.1")
    S_2_R_1("S2R.1"),
    @SerializedName("SAM.3.0")
    SAM_3_0("SAM.3.0"),
    @SerializedName("SBB.1")
    SBB_1("SBB.1"),
    @SerializedName("SBB.10")
    SBB_10("SBB.10"),
    @SerializedName("SBB.11")
    SBB_11("SBB.11"),
    @SerializedName("SBB.12")
    SBB_12("SBB.12"),
    @SerializedName("SBB.13")
    SBB_13("SBB.13"),
    @SerializedName("SBB.14")
    SBB_14("SBB.14"),
    @SerializedName("SBB.15")
    SBB_15("SBB.15"),
    @SerializedName("SBB.16")
    SBB_16("SBB.16"),
    @SerializedName("SBB.17")
    SBB_17("SBB.17"),
    @SerializedName("SBB.18")
    SBB_18("SBB.18"),
    @SerializedName("SBB.19")
    SBB_19("SBB.19"),
    @SerializedName("SBB.2")
    SBB_2("SBB.2"),
    @SerializedName("SBB.20")
    SBB_20("SBB.20"),
    @SerializedName("SBB.21")
    SBB_21("SBB.21"),
    @SerializedName("SBB.22")
    SBB_22("SBB.22"),
    @SerializedName("SBB.23")
    SBB_23("SBB.23"),
    @SerializedName("SBB.24")
    SBB_24("SBB.24"),
    @SerializedName("SBB.25")
    SBB_25("SBB.25"),
    @SerializedName("SBB.3")
    SBB_3("SBB.3"),
    @SerializedName("SBB.4")
    SBB_4("SBB.4"),
    @SerializedName("SBB.5")
    SBB_5("SBB.5"),
    @SerializedName("SBB.6")
    SBB_6("SBB.6"),
    @SerializedName("SBB.7")
    SBB_7("SBB.7"),
    @SerializedName("SBB.8")
    SBB_8("SBB.8"),
    @SerializedName("SBB.9")
    SBB_9("SBB.9"),
    @SerializedName("SBB.TZT.1")
    SBB_TZT_1("SBB.TZT.1"),
    @SerializedName("SBB.ZPS.1")
    SBB_ZPS_1("SBB.ZPS.1"),
    @SerializedName("SITKOL.1")
    SITKOL_1("SITKOL.1"),
    @SerializedName("SMARTRBL.ZAM.1.18")
    SMARTRBL_ZAM_1_18("SMARTRBL.ZAM.1.18"),
    @SerializedName("SMARTVMS.1")
    SMARTVMS_1("SMARTVMS.1"),
    @SerializedName("SNCB.1")
    SNCB_1("SNCB.1"),
    @SerializedName("SNCB.2")
    SNCB_2("SNCB.2"),
    @SerializedName("SNCF.1")
    SNCF_1("SNCF.1"),
    @SerializedName("SWITCHH.1")
    SWITCHH_1("SWITCHH.1"),
    @SerializedName("UK.TTL.1")
    UK_TTL_1("UK.TTL.1"),
    @SerializedName("UK.TTL.2")
    UK_TTL_2("UK.TTL.2"),
    @SerializedName("VAO.1")
    VAO_1("VAO.1"),
    @SerializedName("VAO.10")
    VAO_10("VAO.10"),
    @SerializedName("VAO.11")
    VAO_11("VAO.11"),
    @SerializedName("VAO.12")
    VAO_12("VAO.12"),
    @SerializedName("VAO.13")
    VAO_13("VAO.13"),
    @SerializedName("VAO.14")
    VAO_14("VAO.14"),
    @SerializedName("VAO.15")
    VAO_15("VAO.15"),
    @SerializedName("VAO.16")
    VAO_16("VAO.16"),
    @SerializedName("VAO.2")
    VAO_2("VAO.2"),
    @SerializedName("VAO.3")
    VAO_3("VAO.3"),
    @SerializedName("VAO.4")
    VAO_4("VAO.4"),
    @SerializedName("VAO.5")
    VAO_5("VAO.5"),
    @SerializedName("VAO.6")
    VAO_6("VAO.6"),
    @SerializedName("VAO.7")
    VAO_7("VAO.7"),
    @SerializedName("VAO.8")
    VAO_8("VAO.8"),
    @SerializedName("VAO.9")
    VAO_9("VAO.9"),
    @SerializedName("VBB.1")
    VBB_1("VBB.1"),
    @SerializedName("VBB.2")
    VBB_2("VBB.2"),
    @SerializedName("VBB.3")
    VBB_3("VBB.3"),
    @SerializedName("VBB.4")
    VBB_4("VBB.4"),
    @SerializedName("VBB.5")
    VBB_5("VBB.5"),
    @SerializedName("VBN.1")
    VBN_1("VBN.1"),
    @SerializedName("VBN.2")
    VBN_2("VBN.2"),
    @SerializedName("VBN.3")
    VBN_3("VBN.3"),
    @SerializedName("VBN.4")
    VBN_4("VBN.4"),
    @SerializedName("VBN.5")
    VBN_5("VBN.5"),
    @SerializedName("VBN.6")
    VBN_6("VBN.6"),
    @SerializedName("VOR.1")
    VOR_1("VOR.1"),
    @SerializedName("VRR.1")
    VRR_1("VRR.1"),
    @SerializedName("WEBAPP.1")
    WEBAPP_1("WEBAPP.1"),
    @SerializedName("ZVV.1")
    ZVV_1("ZVV.1"),
    @SerializedName("ZVV.2")
    ZVV_2("ZVV.2"),
    @SerializedName("ZVV.3")
    ZVV_3("ZVV.3"),
    @SerializedName("ZVV.4")
    ZVV_4("ZVV.4"),
    @SerializedName("ZVV.5")
    ZVV_5("ZVV.5"),
    /**
     * The semicolon ends the constant list. Any new constant goes before it, and its string must
     * be unique among all constants, or the map built below keeps only the last constant with that
     * string.
     */
    @SerializedName("ZVV.6")
    ZVV_6("ZVV.6");
    /**
     * Wire string given to the constructor. It is final, so each constant keeps the string it was
     * declared with.
     */
    private final String value;
    /**
     * Keyed by value rather than by name(). It is filled only by the static block below and read
     * only by fromValue.
     */
    private static Map<String, HCIExtension> constants = new HashMap<String, HCIExtension>();

    static {
        // Runs after every constant has been constructed, because enum constants are initialized
        // before the other static fields; registering from the constructor instead would hit a
        // still-null map. values() returns constants in declaration order, so if two strings were
        // duplicates, the later constant would overwrite the earlier entry.
        for (HCIExtension c : values()) {
            constants.put(c.value, c);
        }
    }

    /**
     * Enum constructors are implicitly private. This one only records the string and does not
     * check it for null or duplicates.
     */
    private HCIExtension(String value) {
        this.value = value;
    }

    /**
     * Returns the wire string rather than the Java name, so printing or string concatenation
     * shows, for example, DB.R15.04.a. name() and valueOf still use identifiers such as
     * DB_R_15_04_A.
     */
    @Override
    public String toString() {
        // This is the same string that keys the map, so toString and fromValue round-trip.
        return this.value;
    }

    /**
     * Inverse of toString: fromValue(x.toString()) returns x for every constant as long as the
     * strings stay unique. Unlike valueOf, it takes the wire string.
     */
    public static HCIExtension fromValue(String value) {
        // HashMap accepts a null key, so a null argument simply finds no entry and reaches the
        // exception below instead of failing here.
        HCIExtension constant = constants.get(value);
        // Unknown strings are not mapped to _EMPTY_. The caller gets an IllegalArgumentException
        // whose message is the rejected string, or null.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
