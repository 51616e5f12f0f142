/*
 * Extends HCIServiceResult with exposed fields: an HCICommon, date and time strings, a list of
 * HCIPolylineGroup in edgePolys, a single HCIPolylineGroup in mainPoly, a list of HCIJourney in
 * jnyL, an HCIGeoRect and the string list techMsgL. The three lists start empty; common, date,
 * mainPoly, rect and time start null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_JourneyCourse extends HCIServiceResult {

    @Expose
    private HCICommon common;
    /**
     * date and time are kept as raw strings exactly as set; this class neither parses them nor
     * checks their format.
     */
    @Expose
    private String date;
    @Expose
    private java.util.List<HCIPolylineGroup> edgePolys = new ArrayList<HCIPolylineGroup>();
    @Expose
    private java.util.List<HCIJourney> jnyL = new ArrayList<HCIJourney>();
    /**
     * mainPoly has the same type as the edgePolys elements but is stored apart from that list, so
     * setting one leaves the other unchanged.
     */
    @Expose
    private HCIPolylineGroup mainPoly;
    @Expose
    private HCIGeoRect rect;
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

    public java.util.List<HCIPolylineGroup> getEdgePolys() {
        return edgePolys;
    }

    public java.util.List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public HCIPolylineGroup getMainPoly() {
        return mainPoly;
    }

    public HCIGeoRect getRect() {
        return rect;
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

    public void setEdgePolys(java.util.List<HCIPolylineGroup> edgePolys) {
        this.edgePolys = edgePolys;
    }

    public void setJnyL(java.util.List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public void setMainPoly(HCIPolylineGroup mainPoly) {
        this.mainPoly = mainPoly;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
