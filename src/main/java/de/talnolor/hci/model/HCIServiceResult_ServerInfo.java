/*
 * Result with a common block, two fp strings, a date and a time as strings, one
 * HCIConnectionScoreGroupSettings and six lists: property pairs, regions, content style templates,
 * event groups, network map groups and map layer configurations. Each field has a getter and
 * setter that read and write it directly, with no copying or checks. The six lists start as empty
 * ArrayLists while every other field starts null, so a reader of a new instance can loop over any
 * list without a null check but must check the rest.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_ServerInfo extends HCIServiceResult {

    @Expose
    private HCICommon common;

    @Expose
    private String fpB;

    @Expose
    private String fpE;

    /**
     * Date and time arrive as two separate strings; nothing here parses or joins them.
     */
    @Expose
    private String srvDate;

    @Expose
    private String srvTime;

    /**
     * Each list setter stores the caller's list itself rather than a copy, so later changes to
     * that list show up in this result.
     */
    @Expose
    private List<HCIPropertyPair> propL = new ArrayList<HCIPropertyPair>();

    @Expose
    private List<HCIRegion> regL = new ArrayList<HCIRegion>();

    /**
     * The only object field besides common with no initializer, so it stays null until
     * setConGrpSettings runs.
     */
    @Expose
    private HCIConnectionScoreGroupSettings conGrpSettings;

    @Expose
    private List<HCIContentStyleTemplate> contentStyleTplL = new ArrayList<HCIContentStyleTemplate>();

    @Expose
    private List<HCIEventGroup> eventGroupL = new ArrayList<HCIEventGroup>();

    @Expose
    private List<HCINetworkMapGroup> netMapGrpL = new ArrayList<HCINetworkMapGroup>();

    @Expose
    private List<HCIMapLayerConf> mapLayerConfL = new ArrayList<HCIMapLayerConf>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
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

    public String getSrvDate() {
        return srvDate;
    }

    public void setSrvDate(String srvDate) {
        this.srvDate = srvDate;
    }

    public String getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(String srvTime) {
        this.srvTime = srvTime;
    }

    /**
     * Returns the live list; adding to it changes this result.
     */
    public List<HCIPropertyPair> getPropL() {
        return propL;
    }

    public void setPropL(List<HCIPropertyPair> propL) {
        this.propL = propL;
    }

    public List<HCIRegion> getRegL() {
        return regL;
    }

    public void setRegL(List<HCIRegion> regL) {
        this.regL = regL;
    }

    public HCIConnectionScoreGroupSettings getConGrpSettings() {
        return conGrpSettings;
    }

    public void setConGrpSettings(HCIConnectionScoreGroupSettings conGrpSettings) {
        this.conGrpSettings = conGrpSettings;
    }

    public List<HCIContentStyleTemplate> getContentStyleTplL() {
        return contentStyleTplL;
    }

    public void setContentStyleTplL(List<HCIContentStyleTemplate> contentStyleTplL) {
        this.contentStyleTplL = contentStyleTplL;
    }

    public List<HCIEventGroup> getEventGroupL() {
        return eventGroupL;
    }

    public void setEventGroupL(List<HCIEventGroup> eventGroupL) {
        this.eventGroupL = eventGroupL;
    }

    public List<HCINetworkMapGroup> getNetMapGrpL() {
        return netMapGrpL;
    }

    public void setNetMapGrpL(List<HCINetworkMapGroup> netMapGrpL) {
        this.netMapGrpL = netMapGrpL;
    }

    public List<HCIMapLayerConf> getMapLayerConfL() {
        return mapLayerConfL;
    }

    /**
     * Passing null here makes getMapLayerConfL return null instead of the initial empty list; the
     * other list setters behave the same way.
     */
    public void setMapLayerConfL(List<HCIMapLayerConf> mapLayerConfL) {
        this.mapLayerConfL = mapLayerConfL;
    }
}
