/*
 * Holds a code, a message string and a URL string, each exposed to the serializer. Plain getters
 * and setters do no checking, and each field is null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIClientInfo {

    @Expose
    private HCIClientInfoCode code;

    @Expose
    private String msg;

    @Expose
    private String url;

    public HCIClientInfoCode getCode() {
        return code;
    }

    public void setCode(HCIClientInfoCode code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
