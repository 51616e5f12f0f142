/*
 * Extends HCIServiceResult with an exposed HCICommon, the strings fpB, fpE and planrtTS, a list of
 * HCIMessage items in globMsgL, a single HCIJourney and the string list techMsgL. Both lists start
 * empty; the other five fields start null until their setters run.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_JourneyDetails extends HCIServiceResult {

    @Expose
    private HCICommon common;
    /**
     * fpB, fpE and planrtTS are plain strings stored exactly as given; nothing in this class
     * parses them or relates them to each other.
     */
    @Expose
    private String fpB;
    @Expose
    private String fpE;
    @Expose
    private java.util.List<HCIMessage> globMsgL = new ArrayList<HCIMessage>();
    @Expose
    private HCIJourney journey;
    @Expose
    private String planrtTS;
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public String getFpB() {
        return fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public java.util.List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }

    public HCIJourney getJourney() {
        return journey;
    }

    public String getPlanrtTS() {
        return planrtTS;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public void setGlobMsgL(java.util.List<HCIMessage> globMsgL) {
        this.globMsgL = globMsgL;
    }

    /**
     * Stores the reference as is, so later changes made to that HCIJourney object are visible
     * through getJourney.
     */
    public void setJourney(HCIJourney journey) {
        this.journey = journey;
    }

    public void setPlanrtTS(String planrtTS) {
        this.planrtTS = planrtTS;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
