/*
 * Route record: a context string, distance and duration, Integers named dirGeo, minAlt, maxAlt,
 * posAlt and negAlt, two Boolean flags, a polyline group, and segment and message lists. All
 * fields are exposed to the serializer, and accessors only store and return values. The two lists
 * start empty, while every other field stays null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIGisRoute {

    @Expose
    private String ctx;

    @Expose
    private Integer dist;

    @Expose
    private String durS;

    @Expose
    private Integer dirGeo;

    /**
     * This and getPoly are fields whose names begin with "get", so their accessors are
     * getGetDescr, setGetDescr, getGetPoly and setGetPoly. They have no default and may be null.
     */
    @Expose
    private Boolean getDescr;

    @Expose
    private Boolean getPoly;

    /**
     * Nothing here checks that minAlt is at most maxAlt, or the sign of any of these four values.
     */
    @Expose
    private Integer minAlt;

    @Expose
    private Integer maxAlt;

    @Expose
    private Integer posAlt;

    @Expose
    private Integer negAlt;

    @Expose
    private HCIPolylineGroup polyG;

    /**
     * segL and msgL start empty. Their getters return the held list itself, so edits by callers
     * change this route.
     */
    @Expose
    private List<HCIGisRouteSegment> segL = new ArrayList<HCIGisRouteSegment>();

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Integer getDirGeo() {
        return dirGeo;
    }

    public void setDirGeo(Integer dirGeo) {
        this.dirGeo = dirGeo;
    }

    public Boolean getGetDescr() {
        return getDescr;
    }

    public void setGetDescr(Boolean getDescr) {
        this.getDescr = getDescr;
    }

    public Boolean getGetPoly() {
        return getPoly;
    }

    public void setGetPoly(Boolean getPoly) {
        this.getPoly = getPoly;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public void setMinAlt(Integer minAlt) {
        this.minAlt = minAlt;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(Integer maxAlt) {
        this.maxAlt = maxAlt;
    }

    public Integer getPosAlt() {
        return posAlt;
    }

    public void setPosAlt(Integer posAlt) {
        this.posAlt = posAlt;
    }

    public Integer getNegAlt() {
        return negAlt;
    }

    public void setNegAlt(Integer negAlt) {
        this.negAlt = negAlt;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    public List<HCIGisRouteSegment> getSegL() {
        return segL;
    }

    /**
     * Stores the reference as given; null replaces the empty default.
     */
    public void setSegL(List<HCIGisRouteSegment> segL) {
        this.segL = segL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
