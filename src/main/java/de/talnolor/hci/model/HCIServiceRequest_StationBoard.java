/*
 * Carries the parameters of a station-board request: the board and direction locations, date and
 * time strings, journey and location filter lists, integer limits and enum modes. Each has a plain
 * getter and setter. The constructor gives fourteen fields the values named by their @DefaultValue
 * annotations. dur gets its 0 from a field initializer instead, and the three lists start empty;
 * the other eleven fields start null. Setters store values as given with no checks, and list
 * getters return the stored list itself.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends HCIServiceRequest, so an instance can be used wherever that base type is expected.
 */
public class HCIServiceRequest_StationBoard extends HCIServiceRequest {

    /**
     * This field and the other date and time strings are stored as plain text with no format
     * check. None of them has a default, so each stays null until it is set.
     */
    @Expose
    private String aTimeS;

    @Expose
    private String dTimeS;

    @Expose
    private String date;

    @Expose
    private String dateB;

    @Expose
    private String dateE;

    /**
     * Unlike the other defaulted fields, dur gets its value from this initializer rather than from
     * the constructor. A new object therefore still holds 0, and the annotation and the
     * initializer must be kept in step.
     */
    @DefaultValue("0")
    @Expose
    private Integer dur = 0;

    @Expose
    private HCILocation dirLoc;

    @DefaultValue("true")
    @Expose
    private Boolean getCancelledJnys;

    @DefaultValue("true")
    @Expose
    private Boolean getJnySameTime;

    @DefaultValue("false")
    @Expose
    private Boolean getPlannedOnly;

    @DefaultValue("false")
    @Expose
    private Boolean getSimpleTrainComposition;

    @DefaultValue("false")
    @Expose
    private Boolean getTrainComposition;

    @Extension("BVG.2")
    @DefaultValue("false")
    @Expose
    private Boolean getWithRtOnly;

    @DefaultValue("NONE")
    @Expose
    private HCIStationBoardGroupMode grpMode;

    @Expose
    private List<HCILocation> impLocL = new ArrayList<HCILocation>();

    @Expose
    private String jid;

    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();

    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<HCILocationFilter>();

    /**
     * The default 50 is set in two places, here as text and as the literal in the constructor.
     */
    @DefaultValue("50")
    @Expose
    private Integer maxJny;

    /**
     * minDur and pslMaxStops both default to -1 in the annotation and in the constructor. Because
     * they are Integer, a setter can also make them null.
     */
    @DefaultValue("-1")
    @Expose
    private Integer minDur;

    @DefaultValue("false")
    @Expose
    private Boolean per;

    @DefaultValue("-1")
    @Expose
    private Integer pslMaxStops;

    @DefaultValue("OFF")
    @Expose
    private HCIPasslistMode pslMode;

    @Expose
    private String qrCode;

    @DefaultValue("PT")
    @Expose
    private HCIStationBoardSortType sort;

    @Expose
    private HCILocation stbLoc;

    @Expose
    private String time;

    @DefaultValue("DEP")
    @Expose
    private HCIStationBoardType type;

    /**
     * zoom has no default, so getZoom returns null on a new object, and unboxing that result to an
     * int throws NullPointerException.
     */
    @Expose
    private Integer zoom;

    public HCIServiceRequest_StationBoard() {
        getCancelledJnys = true;
        getJnySameTime = true;
        getPlannedOnly = false;
        getSimpleTrainComposition = false;
        getTrainComposition = false;
        getWithRtOnly = false;
        grpMode = HCIStationBoardGroupMode.NONE;
        maxJny = 50;
        minDur = -1;
        per = false;
        pslMaxStops = -1;
        pslMode = HCIPasslistMode.OFF;
        sort = HCIStationBoardSortType.PT;
        type = HCIStationBoardType.DEP;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public String getDate() {
        return date;
    }

    public String getDateB() {
        return dateB;
    }

    public String getDateE() {
        return dateE;
    }

    public HCILocation getDirLoc() {
        return dirLoc;
    }

    public Integer getDur() {
        return dur;
    }

    public Boolean getGetCancelledJnys() {
        return getCancelledJnys;
    }

    public Boolean getGetJnySameTime() {
        return getJnySameTime;
    }

    public Boolean getGetPlannedOnly() {
        return getPlannedOnly;
    }

    public Boolean getGetSimpleTrainComposition() {
        return getSimpleTrainComposition;
    }

    public Boolean getGetTrainComposition() {
        return getTrainComposition;
    }

    public Boolean getGetWithRtOnly() {
        return getWithRtOnly;
    }

    public HCIStationBoardGroupMode getGrpMode() {
        return grpMode;
    }

    /**
     * Returns the stored list, not a copy. Adding to it changes this request in place.
     */
    public List<HCILocation> getImpLocL() {
        return impLocL;
    }

    public String getJid() {
        return jid;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public Integer getMinDur() {
        return minDur;
    }

    /**
     * Returns Boolean.FALSE on a new object, or null if setPer(null) was called.
     */
    public Boolean getPer() {
        return per;
    }

    public Integer getPslMaxStops() {
        return pslMaxStops;
    }

    public HCIPasslistMode getPslMode() {
        return pslMode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public HCIStationBoardSortType getSort() {
        return sort;
    }

    public HCILocation getStbLoc() {
        return stbLoc;
    }

    public String getTime() {
        return time;
    }

    public HCIStationBoardType getType() {
        return type;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateB(String dateB) {
        this.dateB = dateB;
    }

    public void setDateE(String dateE) {
        this.dateE = dateE;
    }

    public void setDirLoc(HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public void setGetCancelledJnys(Boolean getCancelledJnys) {
        this.getCancelledJnys = getCancelledJnys;
    }

    public void setGetJnySameTime(Boolean getJnySameTime) {
        this.getJnySameTime = getJnySameTime;
    }

    public void setGetPlannedOnly(Boolean getPlannedOnly) {
        this.getPlannedOnly = getPlannedOnly;
    }

    public void setGetSimpleTrainComposition(Boolean getSimpleTrainComposition) {
        this.getSimpleTrainComposition = getSimpleTrainComposition;
    }

    public void setGetTrainComposition(Boolean getTrainComposition) {
        this.getTrainComposition = getTrainComposition;
    }

    public void setGetWithRtOnly(Boolean getWithRtOnly) {
        this.getWithRtOnly = getWithRtOnly;
    }

    public void setGrpMode(HCIStationBoardGroupMode grpMode) {
        this.grpMode = grpMode;
    }

    /**
     * Stores the caller's list by reference, with no copy. A null argument makes getImpLocL return
     * null.
     */
    public void setImpLocL(List<HCILocation> impLocL) {
        this.impLocL = impLocL;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public void setMinDur(Integer minDur) {
        this.minDur = minDur;
    }

    public void setPer(Boolean per) {
        this.per = per;
    }

    public void setPslMaxStops(Integer pslMaxStops) {
        this.pslMaxStops = pslMaxStops;
    }

    public void setPslMode(HCIPasslistMode pslMode) {
        this.pslMode = pslMode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSort(HCIStationBoardSortType sort) {
        this.sort = sort;
    }

    public void setStbLoc(HCILocation stbLoc) {
        this.stbLoc = stbLoc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(HCIStationBoardType type) {
        this.type = type;
    }

    /**
     * Stores the value as given. There is no range check, and null is accepted.
     */
    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }
}
