/*
 * Extends HCIServiceResult with an exposed list of HCIRoutingPreselection items, a single
 * HCILocation in refLoc and the string list techMsgL. refLoc is null until setRefLoc is called,
 * while both lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_GisSearch extends HCIServiceResult {

    @Expose
    private java.util.List<HCIRoutingPreselection> preselectionL = new ArrayList<HCIRoutingPreselection>();
    @Expose
    private HCILocation refLoc;
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public java.util.List<HCIRoutingPreselection> getPreselectionL() {
        return preselectionL;
    }

    public HCILocation getRefLoc() {
        return refLoc;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setPreselectionL(java.util.List<HCIRoutingPreselection> preselectionL) {
        this.preselectionL = preselectionL;
    }

    /**
     * No check is made here, so null may be stored, and getRefLoc then returns null.
     */
    public void setRefLoc(HCILocation refLoc) {
        this.refLoc = refLoc;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
