/*
 * Holds the parameters of one HCIServiceRequest subtype as a mutable bean. Every field carries
 * @Expose, and some also carry @DefaultValue or @Extension. The no-argument constructor gives each
 * @DefaultValue field the value its annotation text names, so a fresh object matches its
 * annotations. List fields start as empty ArrayLists and every other field starts null. Callers
 * fill the object through setters and read it through getters; neither copies nor validates, so
 * lists are shared by reference and any value, null included, is stored as given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in private fields reached only through the paired get and set methods below.
 * Nothing is computed, so a value read back is exactly the one last stored or assigned at
 * construction.
 */
public class HCIServiceRequest_SearchOnTrip
    extends HCIServiceRequest
{

    /**
     * Starts as an empty ArrayList rather than null, like the other List fields here, so a caller
     * can append to the list returned by getAntiViaLocL without first calling the setter.
     */
    @Expose
    private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<HCIAntiViaLocation>();
    @Expose
    private List<HCILocation> arrLocL = new ArrayList<HCILocation>();
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private String bfAndroidEnd;
    /**
     * Null until setBfAndroidStart runs; the constructor does not touch it.
     */
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private String bfAndroidStart;
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private String bfIOSEnd;
    /**
     * Null on a new instance; only setBfIOSStart changes it.
     */
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private String bfIOSStart;
    @Expose
    @Extension({
        "SBB.2",
        "SBB.3",
        "SBB.4",
        "SBB.5",
        "SBB.6",
        "SBB.7",
        "SBB.8",
        "SBB.9",
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25"
    })
    private String date;
    /**
     * Begins empty. setDepLocL replaces the list object itself, so a reference obtained earlier
     * from getDepLocL no longer reflects the request after that call.
     */
    @Expose
    private List<HCILocation> depLocL = new ArrayList<HCILocation>();
    @Expose
    private HCIEcoParams ecoParams;
    /**
     * jid and program are plain Strings with no default, so both are null on a new instance.
     */
    @Expose
    private String jid;
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();
    @Expose
    private HCILocationData locData;
    @Expose
    private String program;
    @Expose
    @Extension({
        "RMV.10",
        "RMV.11"
    })
    private String rmvDistributionChannel;
    @Expose
    private HCISearchOnTripMode sotMode;
    @Expose
    @Extension({
        "SBB.2",
        "SBB.3",
        "SBB.4",
        "SBB.5",
        "SBB.6",
        "SBB.7",
        "SBB.8",
        "SBB.9",
        "SBB.10",
        "SBB.11",
        "SBB.12",
        "SBB.13",
        "SBB.14",
        "SBB.15",
        "SBB.16",
        "SBB.17",
        "SBB.18",
        "SBB.19",
        "SBB.20",
        "SBB.21",
        "SBB.22",
        "SBB.23",
        "SBB.24",
        "SBB.25"
    })
    private String time;
    @Expose
    private HCITariffRequest trfReq;
    /**
     * These five lists, like the earlier ones, are created per instance by their initializers, so
     * two request objects never share a default list.
     */
    @Expose
    private List<HCIGisFilter> gisFltrL = new ArrayList<HCIGisFilter>();
    @Expose
    private List<HCIGisLocation> gisLocL = new ArrayList<HCIGisLocation>();
    @Expose
    private List<HCIGisPreferredLocation> gisPrefLocL = new ArrayList<HCIGisPreferredLocation>();
    @Expose
    private List<HCILocation> prefLocL = new ArrayList<HCILocation>();
    @Expose
    private List<HCIReconstruction> reconL = new ArrayList<HCIReconstruction>();
    @Expose
    private List<HCIViaLocation> viaLocL = new ArrayList<HCIViaLocation>();
    @DefaultValue("STD")
    @Expose
    private HCIChangeTimeProfile chgTimeProfile;
    @DefaultValue("false")
    @Expose
    private Boolean economic;
    @DefaultValue("true")
    @Expose
    private Boolean getPT;
    @DefaultValue("true")
    @Expose
    private Boolean getTariff;
    @DefaultValue("true")
    @Expose
    private Boolean outFrwd;
    @DefaultValue("true")
    @Expose
    private Boolean retFrwd;
    @DefaultValue("STD")
    @Expose
    private HCIPTSearchMode pt;
    /**
     * The annotation text 1000 and the constructor's 1000 must change together. The annotation is
     * a String, so the compiler does not check it against the assignment.
     */
    @DefaultValue("1000")
    @Expose
    private Integer maxChg;
    /**
     * maxChgTime, minChgTime and supplChgTime all default to -1, while extChgTime below defaults
     * to 0; the constructor repeats each value.
     */
    @DefaultValue("-1")
    @Expose
    private Integer maxChgTime;
    @DefaultValue("-1")
    @Expose
    private Integer minChgTime;
    @DefaultValue("-1")
    @Expose
    private Integer supplChgTime;
    @DefaultValue("false")
    @Expose
    private Boolean indoor;
    @DefaultValue("0")
    @Expose
    private Integer extChgTime;
    @DefaultValue("false")
    @Expose
    private Boolean getLastPass;
    @DefaultValue("false")
    @Expose
    private Boolean getPasslist;
    @DefaultValue("false")
    @Expose
    private Boolean getIST;
    @DefaultValue("false")
    @Expose
    private Boolean getSimpleTrainComposition;
    @DefaultValue("false")
    @Expose
    private Boolean getTrainComposition;
    @DefaultValue("false")
    @Expose
    private Boolean getPolyline;
    @DefaultValue("false")
    @Expose
    private Boolean ushrp;
    @DefaultValue("false")
    @Expose
    private Boolean getIV;
    @DefaultValue("false")
    @Expose
    @Extension({
        "OEBB.2",
        "OEBB.3",
        "OEBB.4",
        "OEBB.5",
        "OEBB.6",
        "OEBB.7",
        "OEBB.8",
        "OEBB.9",
        "OEBB.10",
        "OEBB.11",
        "OEBB.12"
    })
    private Boolean einfachRaus;
    @DefaultValue("false")
    @Expose
    private Boolean getEcoCmp;
    @DefaultValue("false")
    @Expose
    private Boolean getEco;
    @DefaultValue("false")
    @Expose
    private Boolean polySplitting;
    @DefaultValue("false")
    @Expose
    private Boolean getAltCoordinates;
    @DefaultValue("false")
    @Expose
    private Boolean getAnnotations;
    @DefaultValue("false")
    @Expose
    private Boolean getJourneyBounds;
    @DefaultValue("false")
    @Expose
    private Boolean liveSearch;
    @DefaultValue("720")
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private Integer cMZE;
    @DefaultValue("0")
    @Expose
    @Extension({
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a"
    })
    private Integer cTFS;

    public HCIServiceRequest_SearchOnTrip() {
        this.cTFS = 0;
        this.chgTimeProfile = HCIChangeTimeProfile.STD;
        this.economic = false;
        this.getPT = true;
        this.getTariff = true;
        this.outFrwd = true;
        this.retFrwd = true;
        this.pt = HCIPTSearchMode.STD;
        this.maxChg = 1000;
        this.maxChgTime = -1;
        this.minChgTime = -1;
        this.supplChgTime = -1;
        this.indoor = false;
        this.extChgTime = 0;
        this.getLastPass = false;
        this.getPasslist = false;
        this.getIST = false;
        this.getSimpleTrainComposition = false;
        this.getTrainComposition = false;
        this.getPolyline = false;
        this.ushrp = false;
        this.getIV = false;
        this.einfachRaus = false;
        this.getEcoCmp = false;
        this.getEco = false;
        this.polySplitting = false;
        this.getAltCoordinates = false;
        this.getAnnotations = false;
        this.getJourneyBounds = false;
        this.liveSearch = false;
        this.cMZE = 720;
    }

    /**
     * Getters return the field itself. For lists that is the live ArrayList, so adding to the
     * returned list changes this request. After setAntiViaLocL(null), this getter returns null.
     */
    public List<HCIAntiViaLocation> getAntiViaLocL() {
        return this.antiViaLocL;
    }

    public List<HCILocation> getArrLocL() {
        return this.arrLocL;
    }

    public String getBfAndroidEnd() {
        return this.bfAndroidEnd;
    }

    public String getBfAndroidStart() {
        return this.bfAndroidStart;
    }

    public String getBfIOSEnd() {
        return this.bfIOSEnd;
    }

    public String getBfIOSStart() {
        return this.bfIOSStart;
    }

    /**
     * Returns the boxed Integer, which is 720 until setCMZE changes it. A caller that unboxes it
     * to int fails with NullPointerException if null was stored.
     */
    public Integer getCMZE() {
        return this.cMZE;
    }

    public Integer getCTFS() {
        return this.cTFS;
    }

    public HCIChangeTimeProfile getChgTimeProfile() {
        return this.chgTimeProfile;
    }

    public String getDate() {
        return this.date;
    }

    public List<HCILocation> getDepLocL() {
        return this.depLocL;
    }

    public HCIEcoParams getEcoParams() {
        return this.ecoParams;
    }

    /**
     * Boolean getters return the wrapper. Once a setter has stored null, unboxing in an if
     * condition throws NullPointerException, so callers that may see null should compare with
     * Boolean.TRUE.
     */
    public Boolean getEconomic() {
        return this.economic;
    }

    public Boolean getEinfachRaus() {
        return this.einfachRaus;
    }

    public Integer getExtChgTime() {
        return this.extChgTime;
    }

    /**
     * The doubled get prefix comes from the field name getAltCoordinates plus the usual getter
     * prefix; every field whose name starts with get follows the same pattern.
     */
    public Boolean getGetAltCoordinates() {
        return this.getAltCoordinates;
    }

    public Boolean getGetAnnotations() {
        return this.getAnnotations;
    }

    public Boolean getGetEco() {
        return this.getEco;
    }

    public Boolean getGetEcoCmp() {
        return this.getEcoCmp;
    }

    public Boolean getGetIST() {
        return this.getIST;
    }

    public Boolean getGetIV() {
        return this.getIV;
    }

    public Boolean getGetJourneyBounds() {
        return this.getJourneyBounds;
    }

    public Boolean getGetLastPass() {
        return this.getLastPass;
    }

    public Boolean getGetPT() {
        return this.getPT;
    }

    public Boolean getGetPasslist() {
        return this.getPasslist;
    }

    public Boolean getGetPolyline() {
        return this.getPolyline;
    }

    public Boolean getGetSimpleTrainComposition() {
        return this.getSimpleTrainComposition;
    }

    public Boolean getGetTariff() {
        return this.getTariff;
    }

    public Boolean getGetTrainComposition() {
        return this.getTrainComposition;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return this.gisFltrL;
    }

    public List<HCIGisLocation> getGisLocL() {
        return this.gisLocL;
    }

    public List<HCIGisPreferredLocation> getGisPrefLocL() {
        return this.gisPrefLocL;
    }

    public Boolean getIndoor() {
        return this.indoor;
    }

    public String getJid() {
        return this.jid;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return this.jnyFltrL;
    }

    public Boolean getLiveSearch() {
        return this.liveSearch;
    }

    public HCILocationData getLocData() {
        return this.locData;
    }

    public Integer getMaxChg() {
        return this.maxChg;
    }

    public Integer getMaxChgTime() {
        return this.maxChgTime;
    }

    public Integer getMinChgTime() {
        return this.minChgTime;
    }

    public Boolean getOutFrwd() {
        return this.outFrwd;
    }

    public Boolean getPolySplitting() {
        return this.polySplitting;
    }

    public List<HCILocation> getPrefLocL() {
        return this.prefLocL;
    }

    /**
     * Returns null unless setProgram was called, since program has no default.
     */
    public String getProgram() {
        return this.program;
    }

    public HCIPTSearchMode getPt() {
        return this.pt;
    }

    public List<HCIReconstruction> getReconL() {
        return this.reconL;
    }

    public Boolean getRetFrwd() {
        return this.retFrwd;
    }

    public String getRmvDistributionChannel() {
        return this.rmvDistributionChannel;
    }

    public HCISearchOnTripMode getSotMode() {
        return this.sotMode;
    }

    public Integer getSupplChgTime() {
        return this.supplChgTime;
    }

    public String getTime() {
        return this.time;
    }

    public HCITariffRequest getTrfReq() {
        return this.trfReq;
    }

    public Boolean getUshrp() {
        return this.ushrp;
    }

    public List<HCIViaLocation> getViaLocL() {
        return this.viaLocL;
    }

    /**
     * Setters store the argument as is, with no copy, null check or range check. A list passed in
     * keeps the caller's reference, so later changes the caller makes to that list show up in this
     * request.
     */
    public void setAntiViaLocL(List<HCIAntiViaLocation> value) {
        this.antiViaLocL = value;
    }

    public void setArrLocL(List<HCILocation> value) {
        this.arrLocL = value;
    }

    public void setBfAndroidEnd(String value) {
        this.bfAndroidEnd = value;
    }

    public void setBfAndroidStart(String value) {
        this.bfAndroidStart = value;
    }

    public void setBfIOSEnd(String value) {
        this.bfIOSEnd = value;
    }

    public void setBfIOSStart(String value) {
        this.bfIOSStart = value;
    }

    /**
     * Overwrites the 720 default; null is accepted and is then returned by getCMZE.
     */
    public void setCMZE(Integer value) {
        this.cMZE = value;
    }

    public void setCTFS(Integer value) {
        this.cTFS = value;
    }

    public void setChgTimeProfile(HCIChangeTimeProfile value) {
        this.chgTimeProfile = value;
    }

    public void setDate(String value) {
        this.date = value;
    }

    /**
     * Replaces the list rather than merging into it, so entries added earlier through getDepLocL
     * are dropped from the request.
     */
    public void setDepLocL(List<HCILocation> value) {
        this.depLocL = value;
    }

    public void setEcoParams(HCIEcoParams value) {
        this.ecoParams = value;
    }

    public void setEconomic(Boolean value) {
        this.economic = value;
    }

    public void setEinfachRaus(Boolean value) {
        this.einfachRaus = value;
    }

    public void setExtChgTime(Integer value) {
        this.extChgTime = value;
    }

    public void setGetAltCoordinates(Boolean value) {
        this.getAltCoordinates = value;
    }

    public void setGetAnnotations(Boolean value) {
        this.getAnnotations = value;
    }

    public void setGetEco(Boolean value) {
        this.getEco = value;
    }

    public void setGetEcoCmp(Boolean value) {
        this.getEcoCmp = value;
    }

    public void setGetIST(Boolean value) {
        this.getIST = value;
    }

    public void setGetIV(Boolean value) {
        this.getIV = value;
    }

    public void setGetJourneyBounds(Boolean value) {
        this.getJourneyBounds = value;
    }

    public void setGetLastPass(Boolean value) {
        this.getLastPass = value;
    }

    public void setGetPT(Boolean value) {
        this.getPT = value;
    }

    public void setGetPasslist(Boolean value) {
        this.getPasslist = value;
    }

    public void setGetPolyline(Boolean value) {
        this.getPolyline = value;
    }

    public void setGetSimpleTrainComposition(Boolean value) {
        this.getSimpleTrainComposition = value;
    }

    public void setGetTariff(Boolean value) {
        this.getTariff = value;
    }

    public void setGetTrainComposition(Boolean value) {
        this.getTrainComposition = value;
    }

    public void setGisFltrL(List<HCIGisFilter> value) {
        this.gisFltrL = value;
    }

    public void setGisLocL(List<HCIGisLocation> value) {
        this.gisLocL = value;
    }

    public void setGisPrefLocL(List<HCIGisPreferredLocation> value) {
        this.gisPrefLocL = value;
    }

    public void setIndoor(Boolean value) {
        this.indoor = value;
    }

    public void setJid(String value) {
        this.jid = value;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> value) {
        this.jnyFltrL = value;
    }

    public void setLiveSearch(Boolean value) {
        this.liveSearch = value;
    }

    public void setLocData(HCILocationData value) {
        this.locData = value;
    }

    /**
     * No lower or upper bound is enforced, so a zero or negative count is stored just as the
     * caller passes it.
     */
    public void setMaxChg(Integer value) {
        this.maxChg = value;
    }

    public void setMaxChgTime(Integer value) {
        this.maxChgTime = value;
    }

    public void setMinChgTime(Integer value) {
        this.minChgTime = value;
    }

    public void setOutFrwd(Boolean value) {
        this.outFrwd = value;
    }

    public void setPolySplitting(Boolean value) {
        this.polySplitting = value;
    }

    public void setPrefLocL(List<HCILocation> value) {
        this.prefLocL = value;
    }

    public void setProgram(String value) {
        this.program = value;
    }

    public void setPt(HCIPTSearchMode value) {
        this.pt = value;
    }

    public void setReconL(List<HCIReconstruction> value) {
        this.reconL = value;
    }

    public void setRetFrwd(Boolean value) {
        this.retFrwd = value;
    }

    public void setRmvDistributionChannel(String value) {
        this.rmvDistributionChannel = value;
    }

    /**
     * Passing null restores the initial state, since sotMode has no default.
     */
    public void setSotMode(HCISearchOnTripMode value) {
        this.sotMode = value;
    }

    public void setSupplChgTime(Integer value) {
        this.supplChgTime = value;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public void setTrfReq(HCITariffRequest value) {
        this.trfReq = value;
    }

    public void setUshrp(Boolean value) {
        this.ushrp = value;
    }

    /**
     * Last setter. Like the others it returns void, so calls cannot be chained.
     */
    public void setViaLocL(List<HCIViaLocation> value) {
        this.viaLocL = value;
    }

}
