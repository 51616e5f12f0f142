package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A text property of the server configuration, by code and language.
 */
public class TrmProperty {
    String code;
    String lang;
    String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
