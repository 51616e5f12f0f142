/*
 * Result with a common block, an HCIStationBoardType, two fp strings, a planrtTS string, a list of
 * HCIJourney and a list of HCIMessage. Each field is read and written straight through its getter
 * and setter. The two lists start empty and the rest start null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_StationBoard extends HCIServiceResult {

    @Expose
    private HCICommon common;

    @Expose
    private HCIStationBoardType type;

    @Expose
    private String fpB;

    @Expose
    private String fpE;

    /**
     * Same name and type as planrtTS in HCIServiceResult_SearchOnTrip, kept as an unparsed string.
     */
    @Expose
    private String planrtTS;

    /**
     * setJnyL stores the caller's list itself, so later changes to that list appear here; passing
     * null makes getJnyL return null.
     */
    @Expose
    private List<HCIJourney> jnyL = new ArrayList<HCIJourney>();

    @Expose
    private List<HCIMessage> globMsgL = new ArrayList<HCIMessage>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public HCIStationBoardType getType() {
        return type;
    }

    public void setType(HCIStationBoardType type) {
        this.type = type;
    }

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public String getPlanrtTS() {
        return planrtTS;
    }

    public void setPlanrtTS(String planrtTS) {
        this.planrtTS = planrtTS;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }

    public void setGlobMsgL(List<HCIMessage> globMsgL) {
        this.globMsgL = globMsgL;
    }
}
