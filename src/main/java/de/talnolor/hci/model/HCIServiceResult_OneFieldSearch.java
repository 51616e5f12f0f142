/*
 * Result holding a common block, an output date and time as strings, an HCILocationDataType mode
 * and a list of HCIOneFieldSearchRequest entries; each getter and setter reads or writes its field
 * directly.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_OneFieldSearch extends HCIServiceResult {

    @Expose
    private HCICommon common;

    /**
     * outDate and outTime stay unparsed strings, and nothing here checks their format.
     */
    @Expose
    private String outDate;

    @Expose
    private String outTime;

    @Expose
    private HCILocationDataType outMode;

    /**
     * Starts as an empty ArrayList, so getReqL on a new instance returns an empty list, not null;
     * setReqL can still store null.
     */
    @Expose
    private List<HCIOneFieldSearchRequest> reqL = new ArrayList<HCIOneFieldSearchRequest>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public HCILocationDataType getOutMode() {
        return outMode;
    }

    public void setOutMode(HCILocationDataType outMode) {
        this.outMode = outMode;
    }

    public List<HCIOneFieldSearchRequest> getReqL() {
        return reqL;
    }

    public void setReqL(List<HCIOneFieldSearchRequest> reqL) {
        this.reqL = reqL;
    }
}
