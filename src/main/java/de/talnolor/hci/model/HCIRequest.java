/*
 * Holds the outer request envelope as plain mutable properties: a version, language and id, auth
 * and client objects, an extension, a formatted flag and the list of service request frames. Each
 * accessor reads or replaces one field with no checks, so any object or the Boolean left unset
 * stays null. All fields carry @Expose for the gson serializer.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIRequest {

    @Expose
    private HCIVersion ver;

    @Expose
    private String lang;

    @Expose
    private String id;

    @Expose
    private HCIAuth auth;

    @Expose
    private HCIClient client;

    @Expose
    private HCIExtension ext;

    @Expose
    private Boolean formatted;

    /**
     * Starts as an empty list, so frames can be added through getSvcReqL() without calling the
     * setter first; setSvcReqL replaces it outright, null included.
     */
    @Expose
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<HCIServiceRequestFrame>();

    public HCIVersion getVer() {
        return ver;
    }

    public void setVer(HCIVersion ver) {
        this.ver = ver;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIAuth getAuth() {
        return auth;
    }

    public void setAuth(HCIAuth auth) {
        this.auth = auth;
    }

    public HCIClient getClient() {
        return client;
    }

    public void setClient(HCIClient client) {
        this.client = client;
    }

    public HCIExtension getExt() {
        return ext;
    }

    public void setExt(HCIExtension ext) {
        this.ext = ext;
    }

    public Boolean getFormatted() {
        return formatted;
    }

    public void setFormatted(Boolean formatted) {
        this.formatted = formatted;
    }

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }
}
