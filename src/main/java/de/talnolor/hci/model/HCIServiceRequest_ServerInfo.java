/*
 * Holds the options of a server-info request as exposed fields, each a flag, an enum, a string or
 * a list of strings, and each with a plain getter and setter. The no-argument constructor gives
 * every Boolean field and the enum field the value its @DefaultValue annotation names, so a new
 * object already carries those values. getInfotext has no default and starts null, and the three
 * lists start as empty ArrayLists. Setters store whatever they are given, including null, without
 * checks, and the list getters return the stored list itself.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends HCIServiceRequest, so an instance can be passed wherever that base type is expected.
 */
public class HCIServiceRequest_ServerInfo extends HCIServiceRequest {

    @DefaultValue("false")
    @Expose
    private Boolean getAppHint;
    @DefaultValue("false")
    @Expose
    private Boolean getClientFilter;
    @DefaultValue("false")
    @Expose
    private Boolean getConGroups;
    @DefaultValue("false")
    @Expose
    private Boolean getContentStyleTpl;
    /**
     * This is one of four flags that start true, together with getPlanrtTS, getServerDateTime and
     * getTimeTablePeriod; every other Boolean flag starts false.
     */
    @DefaultValue("true")
    @Expose
    private Boolean getEncoding;
    @DefaultValue("false")
    @Expose
    private Boolean getEuSpiritRegions;
    @DefaultValue("false")
    @Expose
    private Boolean getEventGroups;
    @DefaultValue("false")
    @Expose
    private Boolean getGroupLists;
    @Expose
    private String getInfotext;
    /**
     * The three list fields start as empty ArrayLists rather than null, so
     * getGetJnyAttributes().add(...) works on a new object. A later setter call can still replace
     * the list with null.
     */
    @Expose
    private List<String> getJnyAttributes = new ArrayList<String>();
    @DefaultValue("false")
    @Expose
    private Boolean getMapLayerConfig;
    @DefaultValue("false")
    @Expose
    private Boolean getNetworkMaps;
    /**
     * The annotation gives the default as the text "NONE", while the constructor assigns the
     * HCIGetOperatorInfo.NONE constant. Renaming the constant leaves the annotation text
     * unchanged.
     */
    @DefaultValue("NONE")
    @Expose
    private HCIGetOperatorInfo getOperatorInfo;
    @DefaultValue("true")
    @Expose
    private Boolean getPlanrtTS;
    @DefaultValue("false")
    @Expose
    private Boolean getPoolInfo;
    @Expose
    private List<String> getProperties = new ArrayList<String>();
    @Expose
    private List<String> getRealtimeSource = new ArrayList<String>();
    @DefaultValue("false")
    @Expose
    private Boolean getRegions;
    @DefaultValue("false")
    @Expose
    private Boolean getReqParams;
    @DefaultValue("true")
    @Expose
    private Boolean getServerDateTime;
    @DefaultValue("false")
    @Expose
    private Boolean getServerInfo;
    @DefaultValue("false")
    @Expose
    private Boolean getTariffInfo;
    @DefaultValue("true")
    @Expose
    private Boolean getTimeTablePeriod;
    @DefaultValue("false")
    @Expose
    private Boolean getVersionInfo;
    @DefaultValue("false")
    @Expose
    private Boolean getWeatherConfig;

    /**
     * Makes 21 assignments, covering all 25 fields except getInfotext and the three lists. The
     * list initializers run before this body, so after construction only getInfotext is null.
     */
    public HCIServiceRequest_ServerInfo() {
        getAppHint = false;
        getClientFilter = false;
        getConGroups = false;
        getContentStyleTpl = false;
        getEncoding = true;
        getEuSpiritRegions = false;
        getEventGroups = false;
        getGroupLists = false;
        getMapLayerConfig = false;
        getNetworkMaps = false;
        getOperatorInfo = HCIGetOperatorInfo.NONE;
        getPlanrtTS = true;
        getPoolInfo = false;
        getRegions = false;
        getReqParams = false;
        getServerDateTime = true;
        getServerInfo = false;
        getTariffInfo = false;
        getTimeTablePeriod = true;
        getVersionInfo = false;
        getWeatherConfig = false;
    }

    /**
     * Returns the boxed value. If a setter stored null, assigning the result to a boolean throws
     * NullPointerException.
     */
    public Boolean getGetAppHint() {
        return getAppHint;
    }

    public Boolean getGetClientFilter() {
        return getClientFilter;
    }

    public Boolean getGetConGroups() {
        return getConGroups;
    }

    public Boolean getGetContentStyleTpl() {
        return getContentStyleTpl;
    }

    public Boolean getGetEncoding() {
        return getEncoding;
    }

    public Boolean getGetEuSpiritRegions() {
        return getEuSpiritRegions;
    }

    public Boolean getGetEventGroups() {
        return getEventGroups;
    }

    public Boolean getGetGroupLists() {
        return getGroupLists;
    }

    public String getGetInfotext() {
        return getInfotext;
    }

    /**
     * Returns the stored list itself, not a copy. Entries the caller adds or removes change this
     * request directly.
     */
    public List<String> getGetJnyAttributes() {
        return getJnyAttributes;
    }

    public Boolean getGetMapLayerConfig() {
        return getMapLayerConfig;
    }

    public Boolean getGetNetworkMaps() {
        return getNetworkMaps;
    }

    /**
     * Returns HCIGetOperatorInfo.NONE on a new object, or null if setGetOperatorInfo(null) was
     * called.
     */
    public HCIGetOperatorInfo getGetOperatorInfo() {
        return getOperatorInfo;
    }

    public Boolean getGetPlanrtTS() {
        return getPlanrtTS;
    }

    public Boolean getGetPoolInfo() {
        return getPoolInfo;
    }

    public List<String> getGetProperties() {
        return getProperties;
    }

    public List<String> getGetRealtimeSource() {
        return getRealtimeSource;
    }

    public Boolean getGetRegions() {
        return getRegions;
    }

    public Boolean getGetReqParams() {
        return getReqParams;
    }

    public Boolean getGetServerDateTime() {
        return getServerDateTime;
    }

    public Boolean getGetServerInfo() {
        return getServerInfo;
    }

    public Boolean getGetTariffInfo() {
        return getTariffInfo;
    }

    public Boolean getGetTimeTablePeriod() {
        return getTimeTablePeriod;
    }

    public Boolean getGetVersionInfo() {
        return getVersionInfo;
    }

    public Boolean getGetWeatherConfig() {
        return getWeatherConfig;
    }

    /**
     * Like every setter here, it stores the argument with no check, so null replaces the
     * constructor default.
     */
    public void setGetAppHint(Boolean getAppHint) {
        this.getAppHint = getAppHint;
    }

    public void setGetClientFilter(Boolean getClientFilter) {
        this.getClientFilter = getClientFilter;
    }

    public void setGetConGroups(Boolean getConGroups) {
        this.getConGroups = getConGroups;
    }

    public void setGetContentStyleTpl(Boolean getContentStyleTpl) {
        this.getContentStyleTpl = getContentStyleTpl;
    }

    public void setGetEncoding(Boolean getEncoding) {
        this.getEncoding = getEncoding;
    }

    public void setGetEuSpiritRegions(Boolean getEuSpiritRegions) {
        this.getEuSpiritRegions = getEuSpiritRegions;
    }

    public void setGetEventGroups(Boolean getEventGroups) {
        this.getEventGroups = getEventGroups;
    }

    public void setGetGroupLists(Boolean getGroupLists) {
        this.getGroupLists = getGroupLists;
    }

    public void setGetInfotext(String getInfotext) {
        this.getInfotext = getInfotext;
    }

    /**
     * Keeps a reference to the caller's list. Later changes the caller makes to that list also
     * show up in this request.
     */
    public void setGetJnyAttributes(List<String> getJnyAttributes) {
        this.getJnyAttributes = getJnyAttributes;
    }

    public void setGetMapLayerConfig(Boolean getMapLayerConfig) {
        this.getMapLayerConfig = getMapLayerConfig;
    }

    public void setGetNetworkMaps(Boolean getNetworkMaps) {
        this.getNetworkMaps = getNetworkMaps;
    }

    public void setGetOperatorInfo(HCIGetOperatorInfo getOperatorInfo) {
        this.getOperatorInfo = getOperatorInfo;
    }

    public void setGetPlanrtTS(Boolean getPlanrtTS) {
        this.getPlanrtTS = getPlanrtTS;
    }

    public void setGetPoolInfo(Boolean getPoolInfo) {
        this.getPoolInfo = getPoolInfo;
    }

    public void setGetProperties(List<String> getProperties) {
        this.getProperties = getProperties;
    }

    /**
     * Passing null here makes getGetRealtimeSource return null instead of an empty list.
     */
    public void setGetRealtimeSource(List<String> getRealtimeSource) {
        this.getRealtimeSource = getRealtimeSource;
    }

    public void setGetRegions(Boolean getRegions) {
        this.getRegions = getRegions;
    }

    public void setGetReqParams(Boolean getReqParams) {
        this.getReqParams = getReqParams;
    }

    public void setGetServerDateTime(Boolean getServerDateTime) {
        this.getServerDateTime = getServerDateTime;
    }

    public void setGetServerInfo(Boolean getServerInfo) {
        this.getServerInfo = getServerInfo;
    }

    public void setGetTariffInfo(Boolean getTariffInfo) {
        this.getTariffInfo = getTariffInfo;
    }

    public void setGetTimeTablePeriod(Boolean getTimeTablePeriod) {
        this.getTimeTablePeriod = getTimeTablePeriod;
    }

    public void setGetVersionInfo(Boolean getVersionInfo) {
        this.getVersionInfo = getVersionInfo;
    }

    /**
     * This is the last of the setters. Like the others, it overwrites the constructor default with
     * whatever is passed.
     */
    public void setGetWeatherConfig(Boolean getWeatherConfig) {
        this.getWeatherConfig = getWeatherConfig;
    }
}
