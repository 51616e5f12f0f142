/*
 * Extends HCIServiceResult with an exposed HCICommon, two Integer lists (locStartEndRefL and
 * locStopRefL), a list of HCIProductGraph items and the string list techMsgL. common starts null;
 * all four lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_JourneyGraph extends HCIServiceResult {

    @Expose
    private HCICommon common;
    /**
     * Both Integer lists are kept apart and set independently. Nothing in this class links their
     * entries to each other or to prodGraphL.
     */
    @Expose
    private java.util.List<Integer> locStartEndRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<Integer> locStopRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<HCIProductGraph> prodGraphL = new ArrayList<HCIProductGraph>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<Integer> getLocStartEndRefL() {
        return locStartEndRefL;
    }

    public java.util.List<Integer> getLocStopRefL() {
        return locStopRefL;
    }

    public java.util.List<HCIProductGraph> getProdGraphL() {
        return prodGraphL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setLocStartEndRefL(java.util.List<Integer> locStartEndRefL) {
        this.locStartEndRefL = locStartEndRefL;
    }

    public void setLocStopRefL(java.util.List<Integer> locStopRefL) {
        this.locStopRefL = locStopRefL;
    }

    /**
     * Keeps the caller's list reference without copying. Null is accepted and is later returned by
     * getProdGraphL.
     */
    public void setProdGraphL(java.util.List<HCIProductGraph> prodGraphL) {
        this.prodGraphL = prodGraphL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
