/*
 * Extends HCIServiceResult with exposed fields: an HCICommon, the strings date, time, fpB, fpE and
 * planrtTS, a list of HCIJourney items in jnyL, a list of HCIJourneyDelaySummary items in summary
 * and the string list techMsgL. The three lists start empty, and the six single-valued fields
 * start null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;

public class HCIServiceResult_JourneyGeoPos extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private String date;
    @Expose
    private String fpB;
    @Expose
    private String fpE;
    @Expose
    private java.util.List<HCIJourney> jnyL = new ArrayList<HCIJourney>();
    @Expose
    private String planrtTS;
    @Extension("SNCF.1")
    @Expose
    private java.util.List<HCIJourneyDelaySummary> summary = new ArrayList<HCIJourneyDelaySummary>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();
    @Expose
    private String time;

    public HCICommon getCommon() {
        return common;
    }

    public String getDate() {
        return date;
    }

    public String getFpB() {
        return fpB;
    }

    public String getFpE() {
        return fpE;
    }

    /**
     * Returns the stored list, not a copy, so callers that add journeys through it change this
     * result.
     */
    public java.util.List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public String getPlanrtTS() {
        return planrtTS;
    }

    public java.util.List<HCIJourneyDelaySummary> getSummary() {
        return summary;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public String getTime() {
        return time;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public void setJnyL(java.util.List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public void setPlanrtTS(String planrtTS) {
        this.planrtTS = planrtTS;
    }

    /**
     * Replaces the list outright. Null is accepted, and getSummary then returns null rather than
     * an empty list.
     */
    public void setSummary(java.util.List<HCIJourneyDelaySummary> summary) {
        this.summary = summary;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
