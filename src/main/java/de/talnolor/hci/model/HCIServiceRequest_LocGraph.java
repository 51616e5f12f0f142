package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * LocGraph: Request for the location graph of the given locations.
 *
 * <ul>
 * <li>
 * <h1>date</h1>
 * The date to search locations for.
 * </li>
 * <li>
 * <h1>jnyFltrL (OPTIONAL)</h1>
 * The filters which are used for the search.
 * </li>
 * <li>
 * <h1>locFltrL (OPTIONAL)</h1>
 * The filters which are used for filtering the
 * returned location hits.
 * </li>
 * <li>
 * <h1>locL</h1>
 * List of locations of explicit interest.
 * </li>
 * <li>
 * <h1>type (OPTIONAL)</h1>
 * Requested type of graph.
 * DEFAULT: "RT_GRAPH".
 * </li>
 * <li>
 * <h1>findAequivalent (OPTIONAL)</h1>
 * Whether equivalent stop locations are included.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>getInAndOut (OPTIONAL)</h1>
 * Get departures and arrivals for each stop location found.
 * DEFAULT: true.
 * </li>
 * <li>
 * <h1>getPasslist (OPTIONAL)</h1>
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>getProductStartEndInfo (OPTIONAL)</h1>
 * Get info on the products' begin and end points.
 * DEFAULT: true.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocGraph extends HCIServiceRequest {


    /* --- Private fields --- */


    @Expose
    private String date;
    @DefaultValue("false")
    @Expose
    private Boolean findAequivalent;
    @DefaultValue("true")
    @Expose
    private Boolean getInAndOut;
    @DefaultValue("false")
    @Expose
    private Boolean getPasslist;
    @DefaultValue("true")
    @Expose
    private Boolean getProductStartEndInfo;
    /**
     * The journey filter, location filter and location lists all start empty, never null, so
     * callers can fill them through the getters.
     */
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    @Expose
    private List<HCILocation> locL = new ArrayList<>();
    @DefaultValue("RT_GRAPH")
    @Expose
    private HCILocGraphType type;


    /* --- Constructors --- */


    public HCIServiceRequest_LocGraph() {
        // Each value matches the @DefaultValue on its field; keep each pair in step. date gets no
        // default and stays null until set.
        super();
        this.findAequivalent = false;
        this.getInAndOut = true;
        this.getPasslist = false;
        this.getProductStartEndInfo = true;
        // Must match the "RT_GRAPH" string in the annotation on type.
        this.type = HCILocGraphType.RT_GRAPH;
    }


    /* --- Getters --- */


    public String getDate() {
        return date;
    }

    public Boolean getFindAequivalent() {
        return findAequivalent;
    }

    public Boolean getGetInAndOut() {
        return getInAndOut;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public Boolean getGetProductStartEndInfo() {
        return getProductStartEndInfo;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    /**
     * Returns the live list; adding to it changes the locations this request asks for.
     */
    public List<HCILocation> getLocL() {
        return locL;
    }

    public HCILocGraphType getType() {
        return type;
    }


    /* --- Setters --- */


    public void setDate(String date) {
        this.date = date;
    }

    public void setFindAequivalent(Boolean findAequivalent) {
        this.findAequivalent = findAequivalent;
    }

    public void setGetInAndOut(Boolean getInAndOut) {
        this.getInAndOut = getInAndOut;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public void setGetProductStartEndInfo(Boolean getProductStartEndInfo) {
        this.getProductStartEndInfo = getProductStartEndInfo;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    /**
     * Replaces the list reference outright, and null is stored as given.
     */
    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public void setType(HCILocGraphType type) {
        this.type = type;
    }


}
