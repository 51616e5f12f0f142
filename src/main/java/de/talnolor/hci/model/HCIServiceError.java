/*
 * Defines a fixed set of error codes, each paired with the exact string used for it on the wire,
 * and converts in both directions. toString yields that string. fromValue looks a string up in a
 * static map that is built once from all constants when the enum class initializes. On each
 * annotated constant the @SerializedName text matches its constructor string, so both carry the
 * same code. Lookups need no call order beyond class loading, because the map is filled before any
 * static method can run.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Extension;
import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIServiceError {

    @SerializedName("ARRIVAL")
    ARRIVAL("ARRIVAL"),
    @SerializedName("BAIM_ERROR")
    BAIM_ERROR("BAIM_ERROR"),
    @SerializedName("BAIM_REDIRECT")
    BAIM_REDIRECT("BAIM_REDIRECT"),
    @SerializedName("CGI_CON_REQUEST_FAILED")
    CGI_CON_REQUEST_FAILED("CGI_CON_REQUEST_FAILED"),
    @SerializedName("CGI_NO_RESPONSE")
    CGI_NO_RESPONSE("CGI_NO_RESPONSE"),
    @SerializedName("CGI_NO_SERVER")
    CGI_NO_SERVER("CGI_NO_SERVER"),
    @SerializedName("CGI_READ_FAILED")
    CGI_READ_FAILED("CGI_READ_FAILED"),
    @SerializedName("CGI_SEND_FAILED")
    CGI_SEND_FAILED("CGI_SEND_FAILED"),
    @SerializedName("CGI_SERVER_OVERLOAD")
    CGI_SERVER_OVERLOAD("CGI_SERVER_OVERLOAD"),
    @SerializedName("CONTEXT")
    CONTEXT("CONTEXT"),
    @SerializedName("COORDSYSTEM")
    COORDSYSTEM("COORDSYSTEM"),
    @SerializedName("DATE_TIME")
    DATE_TIME("DATE_TIME"),
    @SerializedName("DELFI_REDIRECT")
    DELFI_REDIRECT("DELFI_REDIRECT"),
    @SerializedName("DEPARTURE")
    DEPARTURE("DEPARTURE"),
    @SerializedName("EXTERNAL_SERVICE_FAILED")
    EXTERNAL_SERVICE_FAILED("EXTERNAL_SERVICE_FAILED"),
    @SerializedName("FAIL")
    FAIL("FAIL"),
    /**
     * From here on the Java names insert an underscore that the string lacks; for example, H_390
     * is built from "H390". Code that receives the string must therefore go through fromValue, not
     * valueOf, because valueOf("H390") finds no constant of that name and throws.
     */
    @SerializedName("H390")
    H_390("H390"),
    @SerializedName("H410")
    H_410("H410"),
    @SerializedName("H455")
    H_455("H455"),
    @SerializedName("H456")
    H_456("H456"),
    @SerializedName("H460")
    H_460("H460"),
    @SerializedName("H480")
    H_480("H480"),
    @SerializedName("H481")
    H_481("H481"),
    @SerializedName("H482")
    H_482("H482"),
    @SerializedName("H500")
    H_500("H500"),
    @SerializedName("H510")
    H_510("H510"),
    @SerializedName("H883")
    H_883("H883"),
    @SerializedName("H885")
    H_885("H885"),
    @SerializedName("H886")
    H_886("H886"),
    @SerializedName("H888")
    H_888("H888"),
    @SerializedName("H890")
    H_890("H890"),
    @SerializedName("H890_1")
    H_890_1("H890_1"),
    @SerializedName("H890_2")
    H_890_2("H890_2"),
    @SerializedName("H890_R")
    H_890_R("H890_R"),
    @SerializedName("H891")
    H_891("H891"),
    @SerializedName("H892")
    H_892("H892"),
    @SerializedName("H895")
    H_895("H895"),
    @SerializedName("H899")
    H_899("H899"),
    @SerializedName("H900")
    H_900("H900"),
    @SerializedName("H900_1")
    H_900_1("H900_1"),
    @SerializedName("H900_2")
    H_900_2("H900_2"),
    @SerializedName("H901")
    H_901("H901"),
    @SerializedName("H9220")
    H_9220("H9220"),
    @SerializedName("H9220_R")
    H_9220_R("H9220_R"),
    @SerializedName("H9240")
    H_9240("H9240"),
    @SerializedName("H9250")
    H_9250("H9250"),
    @SerializedName("H9260")
    H_9260("H9260"),
    @SerializedName("H9280")
    H_9280("H9280"),
    @SerializedName("H9300")
    H_9300("H9300"),
    @SerializedName("H9320")
    H_9320("H9320"),
    @SerializedName("H9360")
    H_9360("H9360"),
    @SerializedName("H9380")
    H_9380("H9380"),
    @SerializedName("H9381")
    H_9381("H9381"),
    @SerializedName("H9400")
    H_9400("H9400"),
    @SerializedName("H_UNKNOWN")
    H_UNKNOWN("H_UNKNOWN"),
    @SerializedName("INSIDE_OF_REGION")
    INSIDE_OF_REGION("INSIDE_OF_REGION"),
    @SerializedName("INVALID_CAPTCHA_TOKEN")
    INVALID_CAPTCHA_TOKEN("INVALID_CAPTCHA_TOKEN"),
    @SerializedName("INVALID_GROUP_FILTER")
    INVALID_GROUP_FILTER("INVALID_GROUP_FILTER"),
    @SerializedName("LANGUAGE")
    LANGUAGE("LANGUAGE"),
    @SerializedName("LAYER")
    LAYER("LAYER"),
    @SerializedName("LINE_NO_MATCH")
    LINE_NO_MATCH("LINE_NO_MATCH"),
    @SerializedName("LOCATION")
    LOCATION("LOCATION"),
    @SerializedName("LOCATIONNAMETYPE")
    LOCATIONNAMETYPE("LOCATIONNAMETYPE"),
    @SerializedName("LOCATIONS_TOO_CLOSE")
    LOCATIONS_TOO_CLOSE("LOCATIONS_TOO_CLOSE"),
    @SerializedName("LS_EARLY")
    LS_EARLY("LS_EARLY"),
    @SerializedName("LS_LATE")
    LS_LATE("LS_LATE"),
    @SerializedName("MAIL_RECEIVER")
    MAIL_RECEIVER("MAIL_RECEIVER"),
    @SerializedName("MAIL_SENDER")
    MAIL_SENDER("MAIL_SENDER"),
    @SerializedName("MAIL_TRANSFER")
    MAIL_TRANSFER("MAIL_TRANSFER"),
    @SerializedName("MEMORY")
    MEMORY("MEMORY"),
    @SerializedName("METHOD")
    METHOD("METHOD"),
    @SerializedName("METHOD_NA")
    METHOD_NA("METHOD_NA"),
    @SerializedName("NETWORK")
    NETWORK("NETWORK"),
    @SerializedName("NOT_CONFIGURED")
    NOT_CONFIGURED("NOT_CONFIGURED"),
    @SerializedName("NOT_SUPPORTED")
    NOT_SUPPORTED("NOT_SUPPORTED"),
    @SerializedName("NO_MATCH")
    NO_MATCH("NO_MATCH"),
    @SerializedName("NULLPTR")
    NULLPTR("NULLPTR"),
    @SerializedName("OK")
    OK("OK"),
    @SerializedName("OUT_OF_REGION")
    OUT_OF_REGION("OUT_OF_REGION"),
    @SerializedName("PARAMETER")
    PARAMETER("PARAMETER"),
    @SerializedName("PARTIALSEARCH_INCORRECT_PARAM")
    PARTIALSEARCH_INCORRECT_PARAM("PARTIALSEARCH_INCORRECT_PARAM"),
    @SerializedName("PLANRT_TOO_OLD")
    PLANRT_TOO_OLD("PLANRT_TOO_OLD"),
    @SerializedName("PROBLEMS")
    PROBLEMS("PROBLEMS"),
    @SerializedName("P_BITFIELD")
    P_BITFIELD("P_BITFIELD"),
    @SerializedName("QR_CODE_NOT_RESOLVABLE")
    QR_CODE_NOT_RESOLVABLE("QR_CODE_NOT_RESOLVABLE"),
    @SerializedName("SEINT")
    SEINT("SEINT"),
    @SerializedName("SEJC")
    SEJC("SEJC"),
    @SerializedName("SEJPE")
    SEJPE("SEJPE"),
    @SerializedName("SEJPL")
    SEJPL("SEJPL"),
    @SerializedName("SEML")
    SEML("SEML"),
    @SerializedName("SEPREBOOK")
    SEPREBOOK("SEPREBOOK"),
    @SerializedName("SESPE")
    SESPE("SESPE"),
    @SerializedName("SESPL")
    SESPL("SESPL"),
    @SerializedName("SMS_NUMBER")
    SMS_NUMBER("SMS_NUMBER"),
    @SerializedName("SMS_TRANSFER")
    SMS_TRANSFER("SMS_TRANSFER"),
    @SerializedName("SOT_ALL_TRAINS_FILTERED")
    SOT_ALL_TRAINS_FILTERED("SOT_ALL_TRAINS_FILTERED"),
    @SerializedName("SOT_AT_DEST")
    SOT_AT_DEST("SOT_AT_DEST"),
    @SerializedName("SOT_BEFORE_START")
    SOT_BEFORE_START("SOT_BEFORE_START"),
    @SerializedName("SOT_CANCELLED")
    SOT_CANCELLED("SOT_CANCELLED"),
    @SerializedName("SOT_STAY_IN_CURRENT_CONNECTION")
    SOT_STAY_IN_CURRENT_CONNECTION("SOT_STAY_IN_CURRENT_CONNECTION"),
    @SerializedName("TARIFF")
    TARIFF("TARIFF"),
    @SerializedName("TOO_MANY")
    TOO_MANY("TOO_MANY"),
    @Extension({
            "VAO.15",
            "VAO.16"
    })
    GIS_INTERFACE_FAILURE("GIS_INTERFACE_FAILURE"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    /**
     * Maps each wire string back to its constant. Enum constants are created before the enum's
     * static fields are initialized, so a constructor cannot register itself here. The static
     * block below fills the map once every constant exists.
     */
    private final static Map<String, HCIServiceError> CONSTANTS = new HashMap<>();

    static {
        // values() returns the constants in declaration order. If two constants shared a string,
        // the later put would replace the earlier one, so each string must stay unique for the
        // lookup to reach every constant.
        for (HCIServiceError c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    /**
     * The code string passed to the constructor. It is final, so a constant's string never changes
     * after class initialization.
     */
    private final String value;

    HCIServiceError(String value) {
        this.value = value;
    }

    /**
     * Returns the code string rather than name(). H_890_R therefore prints as "H890_R", while OK
     * prints "OK" because name and string coincide there.
     */
    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Does an exact, case-sensitive lookup in CONSTANTS: "H890_R" yields H_890_R, but "h890_r",
     * "H_890_R" or an unlisted code finds nothing and throws IllegalArgumentException carrying the
     * rejected text. A null argument also misses, since no key is null, and throws with a null
     * message. The method never returns null.
     */
    public static HCIServiceError fromValue(String value) {
        HCIServiceError constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
