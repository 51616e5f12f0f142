package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * LocGeoReach: Request used for retrieving the area that is reachable within a given travel duration relative to the specified location.
 *
 * <ul>
 * <li>
 * <h1>loc</h1>
 * The location from which the reachable area is calculated.
 * </li>
 * <li>
 * <h1>frwd (OPTIONAL)</h1>
 * The flag indicates a forward or backward search in time.
 * DEFAULT: true (forward).
 * </li>
 * <li>
 * <h1>date</h1>
 * The date of the search.
 * </li>
 * <li>
 * <h1>time</h1>
 * The time of the search.
 * </li>
 * <li>
 * <h1>maxDur (OPTIONAL)</h1>
 * The maximum duration.
 * DEFAULT: 60.
 * </li>
 * <li>
 * <h1>maxChg (OPTIONAL)</h1>
 * The maximum number of changes.
 * DEFAULT: 1.
 * </li>
 * <li>
 * <h1>bookingRestriction (OPTIONAL)</h1>
 * Whether to consider booking restrictions when calculating the reachable area.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>gisFltrL (OPTIONAL)</h1>
 * A list of GIS filters to consider for the search.
 * </li>
 * <li>
 * <h1>getMapLayer (OPTIONAL)</h1>
 * Indicates whether to return a map layer of the resulting area or not.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>step (OPTIONAL)</h1>
 * The step width to be used for the calculation.
 * </li>
 * <li>
 * <h1>inInterval (OPTIONAL)</h1>
 * DEFAULT: true.
 * </li>
 * <li>
 * <h1>jnyFltrL (OPTIONAL)</h1>
 * List of filters to be applied for the search process.
 * </li>
 * <li>
 * <h1>mode (OPTIONAL)</h1>
 * Transport means to consider for the search process.
 * DEFAULT: "PT".
 * </li>
 * <li>
 * <h1>period (OPTIONAL)</h1>
 * DEFAULT: 0.
 * </li>
 * <li>
 * <h1>filterEndWalks (OPTIONAL)</h1>
 * Indicates whether final walking legs should be filtered or not.
 * DEFAULT: false.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocGeoReach extends HCIServiceRequest {


    /* --- Private fields --- */


    @DefaultValue("false")
    @Expose
    @Extension("HAPAG.1")
    private Boolean bookingRestriction;
    /**
     * date and time get no default and stay null until set.
     */
    @Expose
    private String date;
    @DefaultValue("false")
    @Expose
    private Boolean filterEndWalks;
    @DefaultValue("true")
    @Expose
    private Boolean frwd;
    @DefaultValue("false")
    @Expose
    private Boolean getMapLayer;
    /**
     * Starts as an empty list rather than null, so callers can add filters through getGisFltrL
     * without setting a list first.
     */
    @Expose
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();
    @DefaultValue("true")
    @Expose
    private Boolean inInterval;
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private HCILocation loc;
    @DefaultValue("1")
    @Expose
    private Integer maxChg;
    @DefaultValue("60")
    @Expose
    private Integer maxDur;
    @DefaultValue("PT")
    @Expose
    private HCIReachabilityMode mode;
    @DefaultValue("0")
    @Expose
    private Integer period;
    /**
     * officeGeoUnit has the same "HAPAG.1" extension tag as bookingRestriction but, unlike it, has
     * no default value.
     */
    @Expose
    @Extension("HAPAG.1")
    private String officeGeoUnit;
    /**
     * step has neither an annotation default nor a constructor value, so it stays null unless set.
     */
    @Expose
    private Integer step;
    @Expose
    private String time;


    /* --- Constructors --- */


    public HCIServiceRequest_LocGeoReach() {
        // Every assignment here mirrors the @DefaultValue on its field, so a new request already
        // holds the documented defaults. Change a default in both places, or the annotation and
        // the object will disagree.
        super();
        this.bookingRestriction = false;
        this.filterEndWalks = false;
        this.frwd = true;
        this.getMapLayer = false;
        this.inInterval = true;
        this.maxChg = 1;
        this.maxDur = 60;
        // This constant must match the "PT" string in the @DefaultValue on mode.
        this.mode = HCIReachabilityMode.PT;
        this.period = 0;
    }


    /* --- Getters --- */


    public Boolean getBookingRestriction() {
        return bookingRestriction;
    }

    public String getDate() {
        return date;
    }

    public Boolean getFilterEndWalks() {
        return filterEndWalks;
    }

    public Boolean getFrwd() {
        return frwd;
    }

    public Boolean getGetMapLayer() {
        return getMapLayer;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this request.
     */
    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    public Boolean getInInterval() {
        return inInterval;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public Integer getMaxChg() {
        return maxChg;
    }

    public Integer getMaxDur() {
        return maxDur;
    }

    public HCIReachabilityMode getMode() {
        return mode;
    }

    public String getOfficeGeoUnit() {
        return officeGeoUnit;
    }

    public Integer getPeriod() {
        return period;
    }

    public Integer getStep() {
        return step;
    }

    public String getTime() {
        return time;
    }


    /* --- Setters --- */


    public void setBookingRestriction(Boolean bookingRestriction) {
        this.bookingRestriction = bookingRestriction;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilterEndWalks(Boolean filterEndWalks) {
        this.filterEndWalks = filterEndWalks;
    }

    public void setFrwd(Boolean frwd) {
        this.frwd = frwd;
    }

    public void setGetMapLayer(Boolean getMapLayer) {
        this.getMapLayer = getMapLayer;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here. Null replaces the
     * empty default.
     */
    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        this.gisFltrL = gisFltrL;
    }

    public void setInInterval(Boolean inInterval) {
        this.inInterval = inInterval;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public void setMaxChg(Integer maxChg) {
        this.maxChg = maxChg;
    }

    public void setMaxDur(Integer maxDur) {
        this.maxDur = maxDur;
    }

    public void setMode(HCIReachabilityMode mode) {
        this.mode = mode;
    }

    public void setOfficeGeoUnit(String officeGeoUnit) {
        this.officeGeoUnit = officeGeoUnit;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
