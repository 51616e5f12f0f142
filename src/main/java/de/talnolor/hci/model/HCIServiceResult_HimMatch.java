/*
 * Extends HCIServiceResult with thirteen exposed fields: an HCICommon, eight lists typed by
 * element classes such as HCIOperator, HCILocation and HCIHimMatchError, two Integer counts, and
 * the string lists techMsgL and trainNameL. Every list starts as an empty ArrayList and both
 * counts start at 0, so common is the only field that is null on a fresh instance. Getters return
 * the stored objects, and setters replace them without copying or checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_HimMatch extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private java.util.List<HCIOperator> affOpL = new ArrayList<HCIOperator>();
    @Expose
    private java.util.List<HCIHimMatchAffectedRegion> affRegL = new ArrayList<HCIHimMatchAffectedRegion>();
    @Expose
    private java.util.List<HCIHimMatchAffectedRoute> affRouteL = new ArrayList<HCIHimMatchAffectedRoute>();
    @Expose
    private java.util.List<HCILocation> affStL = new ArrayList<HCILocation>();
    @Expose
    private java.util.List<HCIHimMatchLine> lineL = new ArrayList<HCIHimMatchLine>();
    @Expose
    private java.util.List<HCIHimMatchError> matchErrL = new ArrayList<HCIHimMatchError>();
    @Expose
    private java.util.List<HCIHimMatchJourney> matchJnyL = new ArrayList<HCIHimMatchJourney>();
    @Expose
    private java.util.List<HCIHimMatchWarning> matchWarnL = new ArrayList<HCIHimMatchWarning>();
    @DefaultValue("0")
    @Expose
    private Integer numOfHimJrnRes = 0;
    /**
     * numOfRes is stored independently: no code here ties it to the size of any list, so setting a
     * list leaves the count unchanged, and setting the count leaves the lists unchanged.
     */
    @DefaultValue("0")
    @Expose
    private Integer numOfRes = 0;
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();
    /**
     * trainNameL is a second string list, kept separate from techMsgL; both start empty and are
     * set independently.
     */
    @Expose
    private java.util.List<String> trainNameL = new ArrayList<String>();

    public java.util.List<HCIOperator> getAffOpL() {
        return affOpL;
    }

    public java.util.List<HCIHimMatchAffectedRegion> getAffRegL() {
        return affRegL;
    }

    public java.util.List<HCIHimMatchAffectedRoute> getAffRouteL() {
        return affRouteL;
    }

    public java.util.List<HCILocation> getAffStL() {
        return affStL;
    }

    public HCICommon getCommon() {
        return common;
    }

    public java.util.List<HCIHimMatchLine> getLineL() {
        return lineL;
    }

    public java.util.List<HCIHimMatchError> getMatchErrL() {
        return matchErrL;
    }

    public java.util.List<HCIHimMatchJourney> getMatchJnyL() {
        return matchJnyL;
    }

    public java.util.List<HCIHimMatchWarning> getMatchWarnL() {
        return matchWarnL;
    }

    /**
     * Returns a boxed Integer. If setNumOfHimJrnRes was given null, this returns null, and
     * assigning that result to an int throws NullPointerException.
     */
    public Integer getNumOfHimJrnRes() {
        return numOfHimJrnRes;
    }

    public Integer getNumOfRes() {
        return numOfRes;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public java.util.List<String> getTrainNameL() {
        return trainNameL;
    }

    public void setAffOpL(java.util.List<HCIOperator> affOpL) {
        this.affOpL = affOpL;
    }

    public void setAffRegL(java.util.List<HCIHimMatchAffectedRegion> affRegL) {
        this.affRegL = affRegL;
    }

    public void setAffRouteL(java.util.List<HCIHimMatchAffectedRoute> affRouteL) {
        this.affRouteL = affRouteL;
    }

    /**
     * affStL holds HCILocation objects. The setter keeps the caller's list, so later edits to it
     * show through getAffStL.
     */
    public void setAffStL(java.util.List<HCILocation> affStL) {
        this.affStL = affStL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setLineL(java.util.List<HCIHimMatchLine> lineL) {
        this.lineL = lineL;
    }

    public void setMatchErrL(java.util.List<HCIHimMatchError> matchErrL) {
        this.matchErrL = matchErrL;
    }

    public void setMatchJnyL(java.util.List<HCIHimMatchJourney> matchJnyL) {
        this.matchJnyL = matchJnyL;
    }

    public void setMatchWarnL(java.util.List<HCIHimMatchWarning> matchWarnL) {
        this.matchWarnL = matchWarnL;
    }

    /**
     * Accepts null as well as any int value, including negatives; nothing here validates the
     * count.
     */
    public void setNumOfHimJrnRes(Integer numOfHimJrnRes) {
        this.numOfHimJrnRes = numOfHimJrnRes;
    }

    public void setNumOfRes(Integer numOfRes) {
        this.numOfRes = numOfRes;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

    public void setTrainNameL(java.util.List<String> trainNameL) {
        this.trainNameL = trainNameL;
    }

}
