/*
 * Holds the outer response envelope: version, language and id, an HCICoreError with its errTxt,
 * client info and the list of service result frames. Properties are plain fields with pass-through
 * accessors, so anything absent from the data stays null except the frame list, which starts
 * empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIResult {

    @Expose
    private HCIVersion ver;

    @Expose
    private String lang;

    @Expose
    private String id;

    @Expose
    private HCICoreError err;

    @Expose
    private String errTxt;

    @Expose
    private HCIClientInfo cInfo;

    /**
     * The getter hands back this same list object, so callers see and change the stored frames
     * directly; the setter can swap in another list or null.
     */
    @Expose
    private List<HCIServiceResultFrame> svcResL = new ArrayList<HCIServiceResultFrame>();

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

    public HCICoreError getErr() {
        return err;
    }

    public void setErr(HCICoreError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public HCIClientInfo getCInfo() {
        return cInfo;
    }

    public void setCInfo(HCIClientInfo cInfo) {
        this.cInfo = cInfo;
    }

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }

    public void setSvcResL(List<HCIServiceResultFrame> svcResL) {
        this.svcResL = svcResL;
    }
}
