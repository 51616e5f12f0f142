/*
 * Holds the parameters of a HimMatch service request as a mutable bean: every field carries
 * @Expose, and most also carry @DefaultValue naming a starting value. The no-argument constructor
 * assigns every annotated field the value its annotation names, so a new object already holds
 * those defaults. The three lists start empty, and msgSourceFilter, testMode and testModeData
 * start null. Callers change fields through the setters and read them back through the getters; no
 * method validates a field or relates one field to another.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_HimMatch extends HCIServiceRequest
{
    @DefaultValue("false")
    @Expose
    private Boolean advanced;

    @DefaultValue("INOUT")
    @Expose
    private HCIHimMatchEntryExitMode entryExitMode;

    /**
     * Created inline as an empty ArrayList rather than in the constructor, so getFltrGrpL on a new
     * object returns a list that can be added to at once. The same holds for geoDataL and jnyFltrL
     * below.
     */
    @Expose
    private List<HCIHimMatchFilterGroup> fltrGrpL = new ArrayList<>();

    @Expose
    private List<HCIGeoData> geoDataL = new ArrayList<>();

    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();

    @DefaultValue("NONE")
    @Expose
    private HCIHimMatchImpactType impact;

    @DefaultValue("false")
    @Expose
    private Boolean lineList;

    @DefaultValue("ALL")
    @Expose
    private HCIHimMatchLineListMode lineListMode;

    @DefaultValue("CONFIG")
    @Expose
    private HCIHimMatchMatchEquivalentRegionMode matchEquivRegionMode;

    @DefaultValue("CONFIG")
    @Expose
    private HCIHimMatchMatchEquivalentStopTypes matchEquivStopTypes;

    @DefaultValue("CONFIG")
    @Expose
    private HCIHimMatchMatchEquivalentStopsMode matchEquivStopsMode;

    @DefaultValue("CONFIG")
    @Expose
    private HCIHimMatchMatchSegmentsType matchSegments;

    /**
     * A boxed Integer like the other numeric fields. The 10000 default comes from the constructor,
     * but setMaxRes(null) is accepted and leaves the field null.
     */
    @DefaultValue("10000")
    @Expose
    private Integer maxRes;

    @Expose
    private String msgSourceFilter;

    @DefaultValue("false")
    @Expose
    private Boolean passlist;

    @DefaultValue("false")
    @Expose
    private Boolean retAffOp;

    @DefaultValue("false")
    @Expose
    private Boolean retAffReg;

    @DefaultValue("false")
    @Expose
    private Boolean retAffRoutes;

    /**
     * One of three Boolean fields that start true, with retJourneys and withOds; every other
     * Boolean field here starts false. Turning these three off takes an explicit setter call with
     * false.
     */
    @DefaultValue("true")
    @Expose
    private Boolean retAffSt;

    @DefaultValue("false")
    @Expose
    private Boolean retHimJrnResNum;

    @DefaultValue("false")
    @Expose
    private Boolean retHimMsgContent;

    @DefaultValue("true")
    @Expose
    private Boolean retJourneys;

    @DefaultValue("false")
    @Expose
    private Boolean retNonOutputStops;

    @DefaultValue("false")
    @Expose
    private Boolean retOnlyMainMast;

    @DefaultValue("false")
    @Expose
    private Boolean retResNum;

    @DefaultValue("false")
    @Expose
    private Boolean retWarnAll;

    @DefaultValue("false")
    @Expose
    private Boolean serviceBits;

    /**
     * testMode and testModeData below have no default and start null.
     */
    @Expose
    private Integer testMode;

    @Expose
    private String testModeData;

    @DefaultValue("false")
    @Expose
    private Boolean trainFromMatch;

    @DefaultValue("INTERVAL")
    @Expose
    private HCIHimMatchTrainMatchMode trainMatchMode;

    @DefaultValue("false")
    @Expose
    private Boolean trainNameList;

    /**
     * The default -1 appears as the string "-1" in the annotation and as the int -1 in the
     * constructor, and the two must change together. The compiler checks only the constructor
     * side.
     */
    @DefaultValue("-1")
    @Expose
    private Integer trainNameMatchFormat;

    @DefaultValue("1")
    @Expose
    private Integer trainNumberMatchType;

    @DefaultValue("false")
    @Expose
    private Boolean withKw;

    @DefaultValue("true")
    @Expose
    private Boolean withOds;

    public HCIServiceRequest_HimMatch()
    {
        advanced = false;
        entryExitMode = HCIHimMatchEntryExitMode.INOUT;
        impact = HCIHimMatchImpactType.NONE;
        lineList = false;
        lineListMode = HCIHimMatchLineListMode.ALL;
        matchEquivRegionMode = HCIHimMatchMatchEquivalentRegionMode.CONFIG;
        matchEquivStopTypes = HCIHimMatchMatchEquivalentStopTypes.CONFIG;
        matchEquivStopsMode = HCIHimMatchMatchEquivalentStopsMode.CONFIG;
        matchSegments = HCIHimMatchMatchSegmentsType.CONFIG;
        maxRes = 10000;
        passlist = false;
        retAffOp = false;
        retAffReg = false;
        retAffRoutes = false;
        retAffSt = true;
        retHimJrnResNum = false;
        retHimMsgContent = false;
        retJourneys = true;
        retNonOutputStops = false;
        retOnlyMainMast = false;
        retResNum = false;
        retWarnAll = false;
        serviceBits = false;
        trainFromMatch = false;
        trainMatchMode = HCIHimMatchTrainMatchMode.INTERVAL;
        trainNameList = false;
        trainNameMatchFormat = -1;
        trainNumberMatchType = 1;
        withKw = false;
        withOds = true;
    }

    /**
     * Getters return the stored values unchanged. The Boolean and Integer fields are boxed, so
     * after a setter was given null the getter returns null, and unboxing it, as in if
     * (getAdvanced()), throws NullPointerException.
     */
    public Boolean getAdvanced() {
        return advanced;
    }

    public HCIHimMatchEntryExitMode getEntryExitMode() {
        return entryExitMode;
    }

    /**
     * Returns the list instance held by this object, not a copy, so adding to it changes the
     * request directly.
     */
    public List<HCIHimMatchFilterGroup> getFltrGrpL() {
        return fltrGrpL;
    }

    public List<HCIGeoData> getGeoDataL() {
        return geoDataL;
    }

    public HCIHimMatchImpactType getImpact() {
        return impact;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public Boolean getLineList() {
        return lineList;
    }

    public HCIHimMatchLineListMode getLineListMode() {
        return lineListMode;
    }

    public HCIHimMatchMatchEquivalentRegionMode getMatchEquivRegionMode() {
        return matchEquivRegionMode;
    }

    public HCIHimMatchMatchEquivalentStopTypes getMatchEquivStopTypes() {
        return matchEquivStopTypes;
    }

    public HCIHimMatchMatchEquivalentStopsMode getMatchEquivStopsMode() {
        return matchEquivStopsMode;
    }

    public HCIHimMatchMatchSegmentsType getMatchSegments() {
        return matchSegments;
    }

    public Integer getMaxRes() {
        return maxRes;
    }

    public String getMsgSourceFilter() {
        return msgSourceFilter;
    }

    public Boolean getPasslist() {
        return passlist;
    }

    public Boolean getRetAffOp() {
        return retAffOp;
    }

    public Boolean getRetAffReg() {
        return retAffReg;
    }

    public Boolean getRetAffRoutes() {
        return retAffRoutes;
    }

    public Boolean getRetAffSt() {
        return retAffSt;
    }

    public Boolean getRetHimJrnResNum() {
        return retHimJrnResNum;
    }

    public Boolean getRetHimMsgContent() {
        return retHimMsgContent;
    }

    public Boolean getRetJourneys() {
        return retJourneys;
    }

    public Boolean getRetNonOutputStops() {
        return retNonOutputStops;
    }

    public Boolean getRetOnlyMainMast() {
        return retOnlyMainMast;
    }

    public Boolean getRetResNum() {
        return retResNum;
    }

    public Boolean getRetWarnAll() {
        return retWarnAll;
    }

    public Boolean getServiceBits() {
        return serviceBits;
    }

    public Integer getTestMode() {
        return testMode;
    }

    public String getTestModeData() {
        return testModeData;
    }

    public Boolean getTrainFromMatch() {
        return trainFromMatch;
    }

    public HCIHimMatchTrainMatchMode getTrainMatchMode() {
        return trainMatchMode;
    }

    public Boolean getTrainNameList() {
        return trainNameList;
    }

    public Integer getTrainNameMatchFormat() {
        return trainNameMatchFormat;
    }

    public Integer getTrainNumberMatchType() {
        return trainNumberMatchType;
    }

    public Boolean getWithKw() {
        return withKw;
    }

    public Boolean getWithOds() {
        return withOds;
    }

    /**
     * Setters store their argument as given with no check, null included, so any default can be
     * replaced by null.
     */
    public void setAdvanced(Boolean advanced) {
        this.advanced = advanced;
    }

    public void setEntryExitMode(HCIHimMatchEntryExitMode entryExitMode) {
        this.entryExitMode = entryExitMode;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this request.
     * Passing null makes getFltrGrpL return null instead of an empty list. setGeoDataL and
     * setJnyFltrL behave the same way.
     */
    public void setFltrGrpL(List<HCIHimMatchFilterGroup> fltrGrpL) {
        this.fltrGrpL = fltrGrpL;
    }

    public void setGeoDataL(List<HCIGeoData> geoDataL) {
        this.geoDataL = geoDataL;
    }

    public void setImpact(HCIHimMatchImpactType impact) {
        this.impact = impact;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLineList(Boolean lineList) {
        this.lineList = lineList;
    }

    public void setLineListMode(HCIHimMatchLineListMode lineListMode) {
        this.lineListMode = lineListMode;
    }

    public void setMatchEquivRegionMode(HCIHimMatchMatchEquivalentRegionMode matchEquivRegionMode) {
        this.matchEquivRegionMode = matchEquivRegionMode;
    }

    public void setMatchEquivStopTypes(HCIHimMatchMatchEquivalentStopTypes matchEquivStopTypes) {
        this.matchEquivStopTypes = matchEquivStopTypes;
    }

    public void setMatchEquivStopsMode(HCIHimMatchMatchEquivalentStopsMode matchEquivStopsMode) {
        this.matchEquivStopsMode = matchEquivStopsMode;
    }

    public void setMatchSegments(HCIHimMatchMatchSegmentsType matchSegments) {
        this.matchSegments = matchSegments;
    }

    /**
     * Accepts any Integer, including zero, a negative number or null; nothing here keeps it near
     * the 10000 default.
     */
    public void setMaxRes(Integer maxRes) {
        this.maxRes = maxRes;
    }

    public void setMsgSourceFilter(String msgSourceFilter) {
        this.msgSourceFilter = msgSourceFilter;
    }

    public void setPasslist(Boolean passlist) {
        this.passlist = passlist;
    }

    public void setRetAffOp(Boolean retAffOp) {
        this.retAffOp = retAffOp;
    }

    public void setRetAffReg(Boolean retAffReg) {
        this.retAffReg = retAffReg;
    }

    public void setRetAffRoutes(Boolean retAffRoutes) {
        this.retAffRoutes = retAffRoutes;
    }

    public void setRetAffSt(Boolean retAffSt) {
        this.retAffSt = retAffSt;
    }

    public void setRetHimJrnResNum(Boolean retHimJrnResNum) {
        this.retHimJrnResNum = retHimJrnResNum;
    }

    public void setRetHimMsgContent(Boolean retHimMsgContent) {
        this.retHimMsgContent = retHimMsgContent;
    }

    public void setRetJourneys(Boolean retJourneys) {
        this.retJourneys = retJourneys;
    }

    public void setRetNonOutputStops(Boolean retNonOutputStops) {
        this.retNonOutputStops = retNonOutputStops;
    }

    public void setRetOnlyMainMast(Boolean retOnlyMainMast) {
        this.retOnlyMainMast = retOnlyMainMast;
    }

    public void setRetResNum(Boolean retResNum) {
        this.retResNum = retResNum;
    }

    public void setRetWarnAll(Boolean retWarnAll) {
        this.retWarnAll = retWarnAll;
    }

    public void setServiceBits(Boolean serviceBits) {
        this.serviceBits = serviceBits;
    }

    /**
     * testMode has no default, so it is null both before any call and after setTestMode(null).
     */
    public void setTestMode(Integer testMode) {
        this.testMode = testMode;
    }

    public void setTestModeData(String testModeData) {
        this.testModeData = testModeData;
    }

    public void setTrainFromMatch(Boolean trainFromMatch) {
        this.trainFromMatch = trainFromMatch;
    }

    public void setTrainMatchMode(HCIHimMatchTrainMatchMode trainMatchMode) {
        this.trainMatchMode = trainMatchMode;
    }

    public void setTrainNameList(Boolean trainNameList) {
        this.trainNameList = trainNameList;
    }

    /**
     * Replacing the -1 default with null makes getTrainNameMatchFormat return null, not -1.
     */
    public void setTrainNameMatchFormat(Integer trainNameMatchFormat) {
        this.trainNameMatchFormat = trainNameMatchFormat;
    }

    public void setTrainNumberMatchType(Integer trainNumberMatchType) {
        this.trainNumberMatchType = trainNumberMatchType;
    }

    public void setWithKw(Boolean withKw) {
        this.withKw = withKw;
    }

    /**
     * Like every setter here it only replaces the field, so keeping the true default needs no
     * call, while setWithOds(false) turns it off.
     */
    public void setWithOds(Boolean withOds) {
        this.withOds = withOds;
    }
}
