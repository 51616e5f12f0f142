/*
 * Enumerates the seventeen content-type strings, from APP_CTX to XBOOK_CTX, each constant spelled
 * exactly like its wire string. The table filled from values() at class load backs fromValue, and
 * toString returns the stored string, so fromValue(c.toString()) yields c for every constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIContentType
{

    @SerializedName("APP_CTX")
    APP_CTX("APP_CTX"), @SerializedName("HTML")
    HTML("HTML"), @SerializedName("LIB_TARIFF")
    LIB_TARIFF("LIB_TARIFF"), @SerializedName("POST_REQUEST")
    POST_REQUEST("POST_REQUEST"), @SerializedName("SHP_CTX")
    SHP_CTX("SHP_CTX"), @SerializedName("TKTLIB_EOS_PRODDATA")
    TKTLIB_EOS_PRODDATA("TKTLIB_EOS_PRODDATA"), @SerializedName("TKTLIB_EOS_RELDATA")
    TKTLIB_EOS_RELDATA("TKTLIB_EOS_RELDATA"), @SerializedName("TKTLIB_EOS_SERIALDATA")
    TKTLIB_EOS_SERIALDATA("TKTLIB_EOS_SERIALDATA"), @SerializedName("UNDEF")
    UNDEF("UNDEF"), @SerializedName("URL_APP")
    URL_APP("URL_APP"), @SerializedName("URL_EXT")
    URL_EXT("URL_EXT"), @SerializedName("URL_INT")
    URL_INT("URL_INT"), @SerializedName("URL_INT_EMBEDDED")
    URL_INT_EMBEDDED("URL_INT_EMBEDDED"), @SerializedName("URL_INT_OVERLAY")
    URL_INT_OVERLAY("URL_INT_OVERLAY"), @SerializedName("URL_UNIVERSAL")
    URL_UNIVERSAL("URL_UNIVERSAL"), @SerializedName("WEBVIEW_TARIFF")
    WEBVIEW_TARIFF("WEBVIEW_TARIFF"), @SerializedName("XBOOK_CTX")
    XBOOK_CTX("XBOOK_CTX");

    private static Map<String, HCIContentType> constants = new HashMap<String, HCIContentType>();
    private final String value;

    static
    {
        for (HCIContentType c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIContentType(String value)
    {
        this.value = value;
    }

    /**
     * UNDEF is an ordinary constant reached only by the string "UNDEF"; any string missing from
     * the table, including null, throws IllegalArgumentException instead of falling back to it.
     */
    public static HCIContentType fromValue(String value)
    {
        HCIContentType constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

    @Override
    public String toString()
    {
        return this.value;
    }

}
