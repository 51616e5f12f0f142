/*
 * Extends HCIServiceResult with an exposed HCICommon, a list of HCIGraphMatch items and the string
 * list techMsgL. common starts null and both lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_GraphGeoPos extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private java.util.List<HCIGraphMatch> graphMatchL = new ArrayList<HCIGraphMatch>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    /**
     * Hands out the stored list, not a copy, so edits made through it alter this result.
     */
    public java.util.List<HCIGraphMatch> getGraphMatchL() {
        return graphMatchL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setGraphMatchL(java.util.List<HCIGraphMatch> graphMatchL) {
        this.graphMatchL = graphMatchL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
