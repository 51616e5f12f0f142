/*
 * Extends HCIServiceResult with an exposed HCICommon, a list of HCIHimMessage items in msgL, a
 * list of HCITechnicalInfo items in techInfoL and the string list techMsgL. common starts null,
 * while the three lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_HimSearch extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private java.util.List<HCIHimMessage> msgL = new ArrayList<HCIHimMessage>();
    /**
     * techInfoL holds HCITechnicalInfo objects and is separate from techMsgL, which holds plain
     * strings; the two are set and read independently.
     */
    @Expose
    private java.util.List<HCITechnicalInfo> techInfoL = new ArrayList<HCITechnicalInfo>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<HCIHimMessage> getMsgL() {
        return msgL;
    }

    public java.util.List<HCITechnicalInfo> getTechInfoL() {
        return techInfoL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setMsgL(java.util.List<HCIHimMessage> msgL) {
        this.msgL = msgL;
    }

    public void setTechInfoL(java.util.List<HCITechnicalInfo> techInfoL) {
        this.techInfoL = techInfoL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
