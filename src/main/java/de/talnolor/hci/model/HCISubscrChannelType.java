/*
 * Maps subscription channel type strings to enum constants and back in the same way as the change
 * type enum. Each constant's serialized name equals its value, and the static block indexes every
 * value in constants. fromValue looks up a string and throws IllegalArgumentException on an
 * unknown or null one, and toString returns the value.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCISubscrChannelType {

    @SerializedName("ANDROID")
    ANDROID("ANDROID"),
    @SerializedName("EMAIL")
    EMAIL("EMAIL"),
    @SerializedName("FBBOT")
    FBBOT("FBBOT"),
    @SerializedName("INCOMP")
    INCOMP("INCOMP"),
    @SerializedName("IPHONE")
    IPHONE("IPHONE"),
    @SerializedName("JSON")
    JSON("JSON"),
    @SerializedName("NOTIFY")
    NOTIFY("NOTIFY"),
    @SerializedName("SMS")
    SMS("SMS"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    @SerializedName("VTT")
    VTT("VTT"),
    @SerializedName("WEBPUSH")
    WEBPUSH("WEBPUSH"),
    @SerializedName("WHATSAPP")
    WHATSAPP("WHATSAPP"),
    @SerializedName("WINDOWS")
    WINDOWS("WINDOWS"),
    @SerializedName("XML")
    XML("XML");
    private final String value;
    private static Map<String, HCISubscrChannelType> constants = new HashMap<String, HCISubscrChannelType>();

    static {
        for (HCISubscrChannelType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubscrChannelType(String value) {
        this.value = value;
    }

    /**
     * Lookup is exact and case-sensitive: fromValue("SMS") returns SMS, but fromValue("sms")
     * throws.
     */
    public static HCISubscrChannelType fromValue(String value) {
        HCISubscrChannelType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
