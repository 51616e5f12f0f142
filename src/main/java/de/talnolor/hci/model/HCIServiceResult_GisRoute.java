/*
 * Extends HCIServiceResult with an exposed HCICommon, a list of HCIConnection items in conL and
 * the string list techMsgL. common starts null; both lists start as empty ArrayLists.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_GisRoute extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private java.util.List<HCIConnection> conL = new ArrayList<HCIConnection>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<HCIConnection> getConL() {
        return conL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    /**
     * Stores the given list reference without copying, so later changes the caller makes to that
     * list show through getConL.
     */
    public void setConL(java.util.List<HCIConnection> conL) {
        this.conL = conL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
