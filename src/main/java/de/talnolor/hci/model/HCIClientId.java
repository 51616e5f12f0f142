/*
 * Enumerates the client identifiers, each constant carrying a fixed string that also appears in
 * its @SerializedName annotation. A static map, filled once from values() when the enum class
 * initialises, lets fromValue turn a string back into a constant. toString returns that string
 * rather than the Java name. Since every string here is distinct, fromValue(c.toString()) returns
 * c for each constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIClientId {

    /**
     * Each constant's annotation and constructor argument hold the same text. Where that text has
     * a hyphen, which a Java identifier cannot contain, the constant name uses an underscore
     * instead, so name() and toString() differ for those constants only.
     */
    @SerializedName("ARRIVA")
    ARRIVA("ARRIVA"),
    @SerializedName("AVV_AACHEN")
    AVV_AACHEN("AVV_AACHEN"),
    @SerializedName("BART")
    BART("BART"),
    @SerializedName("BLS")
    BLS("BLS"),
    @SerializedName("BVG")
    BVG("BVG"),
    @SerializedName("CDT")
    CDT("CDT"),
    @SerializedName("CFL")
    CFL("CFL"),
    @SerializedName("CMTA")
    CMTA("CMTA"),
    @SerializedName("DART")
    DART("DART"),
    @SerializedName("DB")
    DB("DB"),
    @SerializedName("DB-REGIO")
    DB_REGIO("DB-REGIO"),
    @SerializedName("DB-REGIO-AVV")
    DB_REGIO_AVV("DB-REGIO-AVV"),
    @SerializedName("DB-REGIO-BNAV")
    DB_REGIO_BNAV("DB-REGIO-BNAV"),
    @SerializedName("DB-REGIO-MVV")
    DB_REGIO_MVV("DB-REGIO-MVV"),
    @SerializedName("DB-REGIO-NRW")
    DB_REGIO_NRW("DB-REGIO-NRW"),
    @SerializedName("DB-REGIO-VGN")
    DB_REGIO_VGN("DB-REGIO-VGN"),
    @SerializedName("DB-REGIO-VRN")
    DB_REGIO_VRN("DB-REGIO-VRN"),
    @SerializedName("DB-REGIO-VRS")
    DB_REGIO_VRS("DB-REGIO-VRS"),
    @SerializedName("DB-REGIO-VVO")
    DB_REGIO_VVO("DB-REGIO-VVO"),
    @SerializedName("DB-REGIO-VVS")
    DB_REGIO_VVS("DB-REGIO-VVS"),
    @SerializedName("DB-UK-WEBTIS")
    DB_UK_WEBTIS("DB-UK-WEBTIS"),
    @SerializedName("DB-VENDO")
    DB_VENDO("DB-VENDO"),
    @SerializedName("DBZUGRADARNETZ")
    DBZUGRADARNETZ("DBZUGRADARNETZ"),
    @SerializedName("DELFIPLUS")
    DELFIPLUS("DELFIPLUS"),
    @SerializedName("DK")
    DK("DK"),
    @SerializedName("DSB")
    DSB("DSB"),
    @SerializedName("DTAG")
    DTAG("DTAG"),
    @SerializedName("DUBAI")
    DUBAI("DUBAI"),
    @SerializedName("ECONNECT")
    ECONNECT("ECONNECT"),
    @SerializedName("EMMA")
    EMMA("EMMA"),
    @SerializedName("FEDA")
    FEDA("FEDA"),
    @SerializedName("TALNOLOR")
    TALNOLOR("TALNOLOR"),
    @SerializedName("HAPP")
    HAPP("HAPP"),
    @SerializedName("HVV")
    HVV("HVV"),
    @SerializedName("INVG")
    INVG("INVG"),
    @SerializedName("IRISHRAIL")
    IRISHRAIL("IRISHRAIL"),
    @SerializedName("JTMT")
    JTMT("JTMT"),
    @SerializedName("KVB")
    KVB("KVB"),
    @SerializedName("LOROL")
    LOROL("LOROL"),
    @SerializedName("MMILUX")
    MMILUX("MMILUX"),
    @SerializedName("MOOBILPLUS")
    MOOBILPLUS("MOOBILPLUS"),
    @SerializedName("NAHSH")
    NAHSH("NAHSH"),
    @SerializedName("NASA")
    NASA("NASA"),
    @SerializedName("NOKIA")
    NOKIA("NOKIA"),
    @SerializedName("NRI")
    NRI("NRI"),
    @SerializedName("NSB")
    NSB("NSB"),
    @SerializedName("NVV")
    NVV("NVV"),
    @SerializedName("NYC_HB")
    NYC_HB("NYC_HB"),
    @SerializedName("NYC_WW")
    NYC_WW("NYC_WW"),
    @SerializedName("OEBB")
    OEBB("OEBB"),
    @SerializedName("POSTAUTO")
    POSTAUTO("POSTAUTO"),
    @SerializedName("PRESTO")
    PRESTO("PRESTO"),
    @SerializedName("RMV")
    RMV("RMV"),
    @SerializedName("RMV-NAMO")
    RMV_NAMO("RMV-NAMO"),
    @SerializedName("RSAG")
    RSAG("RSAG"),
    @SerializedName("SAMTRAFIKEN")
    SAMTRAFIKEN("SAMTRAFIKEN"),
    @SerializedName("SBB")
    SBB("SBB"),
    @SerializedName("SBB-HAP")
    SBB_HAP("SBB-HAP"),
    @SerializedName("SBB-ZPS")
    SBB_ZPS("SBB-ZPS"),
    @SerializedName("SITKOL")
    SITKOL("SITKOL"),
    @SerializedName("SL")
    SL("SL"),
    @SerializedName("SNCB")
    SNCB("SNCB"),
    @SerializedName("SNCF")
    SNCF("SNCF"),
    @SerializedName("SNCF_LIVEMAP")
    SNCF_LIVEMAP("SNCF_LIVEMAP"),
    @SerializedName("STA")
    STA("STA"),
    @SerializedName("SWO")
    SWO("SWO"),
    @SerializedName("S_BAHN_BERLIN")
    S_BAHN_BERLIN("S_BAHN_BERLIN"),
    @SerializedName("TRAFIKEN")
    TRAFIKEN("TRAFIKEN"),
    @SerializedName("TURKU")
    TURKU("TURKU"),
    @SerializedName("TWMETRO")
    TWMETRO("TWMETRO"),
    @SerializedName("VAO")
    VAO("VAO"),
    @SerializedName("VASTTRAFIK")
    VASTTRAFIK("VASTTRAFIK"),
    @SerializedName("VBB")
    VBB("VBB"),
    @SerializedName("VBN")
    VBN("VBN"),
    @SerializedName("VBN_TARIFF")
    VBN_TARIFF("VBN_TARIFF"),
    @SerializedName("VBZ")
    VBZ("VBZ"),
    @SerializedName("VEJ")
    VEJ("VEJ"),
    @SerializedName("VGB")
    VGB("VGB"),
    @SerializedName("VMT")
    VMT("VMT"),
    @SerializedName("VOR")
    VOR("VOR"),
    @SerializedName("VSN")
    VSN("VSN"),
    @SerializedName("VVW")
    VVW("VVW"),
    @SerializedName("ZPS-SAAR")
    ZPS_SAAR("ZPS-SAAR"),
    /**
     * A new constant needs the same string in both its annotation and its constructor. If they
     * differ, fromValue and toString follow the constructor string while the annotation says
     * something else.
     */
    @SerializedName("ZVV")
    ZVV("ZVV");

    private final String value;
    /**
     * The map is keyed by each constant's string, not by its name. Lookups are exact and
     * case-sensitive, so the underscore spelling of a hyphenated value is not found.
     */
    private static Map<String, HCIClientId> constants = new HashMap<>();

    static {
        for (HCIClientId c : values()) {
            constants.put(c.value, c);
        }
    }

    HCIClientId(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument. An unknown string, or null (which a
     * HashMap with no null key maps to null), ends in IllegalArgumentException with the argument
     * as its message.
     */
    public static HCIClientId fromValue(String value) {
        HCIClientId constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
