/*
 * Extends HCIServiceResult with exposed fields: an HCICommon, a lastUpd string, three Integer
 * lists (edgeRefL, msgRefL, regionRefL) and the string list techMsgL. common and lastUpd start
 * null, and every list starts as an empty ArrayList. Getters return the stored references, and
 * setters replace them without copying.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;

public class HCIServiceResult_HimDetails extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Extension("DBNETZZUGRADAR.2")
    @Expose
    private String lastUpd;
    @Expose
    private java.util.List<Integer> edgeRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<Integer> msgRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<Integer> regionRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<Integer> getEdgeRefL() {
        return edgeRefL;
    }

    public String getLastUpd() {
        return lastUpd;
    }

    public java.util.List<Integer> getMsgRefL() {
        return msgRefL;
    }

    public java.util.List<Integer> getRegionRefL() {
        return regionRefL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setEdgeRefL(java.util.List<Integer> edgeRefL) {
        this.edgeRefL = edgeRefL;
    }

    public void setLastUpd(String lastUpd) {
        this.lastUpd = lastUpd;
    }

    public void setMsgRefL(java.util.List<Integer> msgRefL) {
        this.msgRefL = msgRefL;
    }

    public void setRegionRefL(java.util.List<Integer> regionRefL) {
        this.regionRefL = regionRefL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
