/*
 * Extends HCIServiceResult with an exposed HCICommon, a list of Integer values in affLocRefL and
 * the string list techMsgL. common starts null; both lists start as empty ArrayLists.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_HimAffect extends HCIServiceResult {

    @Expose
    private HCICommon common;
    /**
     * The list holds boxed Integer values and may contain null entries; unboxing such an entry to
     * int throws NullPointerException.
     */
    @Expose
    private java.util.List<Integer> affLocRefL = new ArrayList<Integer>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public java.util.List<Integer> getAffLocRefL() {
        return affLocRefL;
    }

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setAffLocRefL(java.util.List<Integer> affLocRefL) {
        this.affLocRefL = affLocRefL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
