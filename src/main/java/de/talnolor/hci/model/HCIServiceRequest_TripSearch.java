/*
 * Holds the parameters of a trip search request: dep, arr, via and anti-via location lists, the
 * outDate/outTime/outFrwd and retDate/retTime/retFrwd groups, the Integer fields period, numF and
 * numB, filters, front and back routing preselections, a tariff request and a block of defaulted
 * options. List fields start empty and the accessors hand out the same list, so callers usually
 * add to them. Scalar fields without an initializer stay null when unset. The defaulted options
 * carry both a Java initializer and a @DefaultValue string with the same value, so a new instance
 * already holds them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_TripSearch extends HCIServiceRequest {

    /**
     * Starts empty; getDepLocL().add(loc) fills it in place because the getter returns this list
     * itself, and setDepLocL replaces it, null included.
     */
    @Expose
    private List<HCILocation> depLocL = new ArrayList<HCILocation>();

    @Expose
    private List<HCILocation> arrLocL = new ArrayList<HCILocation>();

    @Expose
    private List<HCIViaLocation> viaLocL = new ArrayList<HCIViaLocation>();

    /**
     * The via and anti-via lists use their own element types, HCIViaLocation and
     * HCIAntiViaLocation, rather than the HCILocation used for dep and arr.
     */
    @Expose
    private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<HCIAntiViaLocation>();

    @Expose
    private String outDate;

    @Expose
    private String outTime;

    /**
     * Boxed Boolean with no initializer, so it holds null, true or false, and gson leaves it out
     * while null; the same holds for retFrwd, liveSearch and indoor.
     */
    @Expose
    private Boolean outFrwd;

    @Expose
    private String retDate;

    @Expose
    private String retTime;

    @Expose
    private Boolean retFrwd;

    /**
     * period, numF and numB have no default; an unset value stays null and is omitted rather than
     * sent as 0.
     */
    @Expose
    private Integer period;

    @Expose
    private Integer numF;

    @Expose
    private Integer numB;

    @Expose
    private String ctxScr;

    @Expose
    private Boolean liveSearch;

    @Expose
    private Boolean indoor;

    /**
     * Both filter lists start empty and are returned by reference, so appending through the getter
     * edits this request.
     */
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();

    @Expose
    private List<HCIGisFilter> gisFltrL = new ArrayList<HCIGisFilter>();

    /**
     * Front and back preselections share the HCIRoutingPreselection type; each list starts empty
     * and is handed out by reference.
     */
    @Expose
    private List<HCIRoutingPreselection> frontPreselectionL = new ArrayList<HCIRoutingPreselection>();

    @Expose
    private List<HCIRoutingPreselection> backPreselectionL = new ArrayList<HCIRoutingPreselection>();

    @Expose
    private HCITariffRequest trfReq;

    @DefaultValue("false")
    @Expose
    private Boolean getPasslist = false;

    @DefaultValue("false")
    @Expose
    private Boolean getPolyline = false;

    /**
     * getTariff is the only defaulted flag that starts as true; getPasslist, getPolyline, getEco,
     * economic and ushrp all start as false.
     */
    @DefaultValue("true")
    @Expose
    private Boolean getTariff = true;

    @DefaultValue("false")
    @Expose
    private Boolean getEco = false;

    @DefaultValue("false")
    @Expose
    private Boolean economic = false;

    @DefaultValue("1000")
    @Expose
    private Integer maxChg = 1000;

    /**
     * minChgTime and supplChgTime start at -1 and extChgTime at 0, each matching its annotation;
     * this class does not interpret these values.
     */
    @DefaultValue("-1")
    @Expose
    private Integer minChgTime = -1;

    @DefaultValue("0")
    @Expose
    private Integer extChgTime = 0;

    @DefaultValue("-1")
    @Expose
    private Integer supplChgTime = -1;

    /**
     * Starts false like the other defaulted flags; the getter returns null only after
     * setUshrp(null).
     */
    @DefaultValue("false")
    @Expose
    private Boolean ushrp = false;

    public List<HCILocation> getDepLocL() {
        return depLocL;
    }

    public void setDepLocL(List<HCILocation> depLocL) {
        this.depLocL = depLocL;
    }

    public List<HCILocation> getArrLocL() {
        return arrLocL;
    }

    public void setArrLocL(List<HCILocation> arrLocL) {
        this.arrLocL = arrLocL;
    }

    public List<HCIViaLocation> getViaLocL() {
        return viaLocL;
    }

    public void setViaLocL(List<HCIViaLocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public List<HCIAntiViaLocation> getAntiViaLocL() {
        return antiViaLocL;
    }

    public void setAntiViaLocL(List<HCIAntiViaLocation> antiViaLocL) {
        this.antiViaLocL = antiViaLocL;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public Boolean getOutFrwd() {
        return outFrwd;
    }

    public void setOutFrwd(Boolean outFrwd) {
        this.outFrwd = outFrwd;
    }

    public String getRetDate() {
        return retDate;
    }

    public void setRetDate(String retDate) {
        this.retDate = retDate;
    }

    public String getRetTime() {
        return retTime;
    }

    public void setRetTime(String retTime) {
        this.retTime = retTime;
    }

    public Boolean getRetFrwd() {
        return retFrwd;
    }

    public void setRetFrwd(Boolean retFrwd) {
        this.retFrwd = retFrwd;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getNumF() {
        return numF;
    }

    public void setNumF(Integer numF) {
        this.numF = numF;
    }

    public Integer getNumB() {
        return numB;
    }

    public void setNumB(Integer numB) {
        this.numB = numB;
    }

    public String getCtxScr() {
        return ctxScr;
    }

    public void setCtxScr(String ctxScr) {
        this.ctxScr = ctxScr;
    }

    public Boolean getLiveSearch() {
        return liveSearch;
    }

    public void setLiveSearch(Boolean liveSearch) {
        this.liveSearch = liveSearch;
    }

    public Boolean getIndoor() {
        return indoor;
    }

    public void setIndoor(Boolean indoor) {
        this.indoor = indoor;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        this.gisFltrL = gisFltrL;
    }

    public List<HCIRoutingPreselection> getFrontPreselectionL() {
        return frontPreselectionL;
    }

    public void setFrontPreselectionL(List<HCIRoutingPreselection> frontPreselectionL) {
        this.frontPreselectionL = frontPreselectionL;
    }

    public List<HCIRoutingPreselection> getBackPreselectionL() {
        return backPreselectionL;
    }

    public void setBackPreselectionL(List<HCIRoutingPreselection> backPreselectionL) {
        this.backPreselectionL = backPreselectionL;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    /**
     * The field names begin with get, so bean naming doubles the prefix here: getGetPasslist,
     * getGetPolyline and getGetTariff.
     */
    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public Boolean getGetEco() {
        return getEco;
    }

    public void setGetEco(Boolean getEco) {
        this.getEco = getEco;
    }

    public Boolean getEconomic() {
        return economic;
    }

    public void setEconomic(Boolean economic) {
        this.economic = economic;
    }

    public Integer getMaxChg() {
        return maxChg;
    }

    /**
     * Accepts any Integer, negative or null, without checks; the -1 and 0 initial values of the
     * change-time fields are likewise just stored.
     */
    public void setMaxChg(Integer maxChg) {
        this.maxChg = maxChg;
    }

    public Integer getMinChgTime() {
        return minChgTime;
    }

    public void setMinChgTime(Integer minChgTime) {
        this.minChgTime = minChgTime;
    }

    public Integer getExtChgTime() {
        return extChgTime;
    }

    public void setExtChgTime(Integer extChgTime) {
        this.extChgTime = extChgTime;
    }

    public Integer getSupplChgTime() {
        return supplChgTime;
    }

    public void setSupplChgTime(Integer supplChgTime) {
        this.supplChgTime = supplChgTime;
    }

    public Boolean getUshrp() {
        return ushrp;
    }

    public void setUshrp(Boolean ushrp) {
        this.ushrp = ushrp;
    }
}
