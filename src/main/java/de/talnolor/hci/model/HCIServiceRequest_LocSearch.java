package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * LocSearch: Search for locations entered by the user.
 * <p>
 * <ul>
 * <li>
 * <h1>locFltrL
 * (OPTIONAL)</h1>
 * The filters which are used for filtering the
 * returned location hits.
 * </li>
 * <li>
 * <h1>query</h1>
 * The search string.
 * </li>
 * <li>
 * <h1>maxLoc
 * (OPTIONAL)</h1>
 * The maximum number of locations to respond.
 * DEFAULT: 500.
 * </li>
 * <li>
 * <h1>getPOIs
 * (OPTIONAL)</h1>
 * Include POI list in response.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>getProducts
 * (OPTIONAL)</h1>
 * Include the product list in response.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>getEntrypoints
 * (OPTIONAL)</h1>
 * Include the entry point list in response.
 * DEFAULT: true.
 * </li>
 * <li>
 * <h1>getInfotexts
 * (OPTIONAL)</h1>
 * Include the infotext list in response.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>getAttributes
 * (OPTIONAL)</h1>
 * Include the attribute list in response.
 * DEFAULT: false.
 * </li>
 * <li>
 * <h1>scrollSize
 * (OPTIONAL)</h1>
 * The number of locations per batch.
 * </li>
 * <li>
 * <h1>scrollCtx
 * (OPTIONAL)</h1>
 * Context for scrolling to the next batch of locations.
 * </li>
 * <li>
 * <h1>getStops
 * (OPTIONAL)</h1>
 * Include stops in response.
 * DEFAULT: false.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocSearch extends HCIServiceRequest {


    /* --- Private fields --- */


    @DefaultValue("false")
    @Expose
    private Boolean getAttributes;
    @DefaultValue("true")
    @Expose
    private Boolean getEntrypoints;
    @DefaultValue("false")
    @Expose
    private Boolean getInfotexts;
    @DefaultValue("false")
    @Expose
    private Boolean getPOIs;
    @DefaultValue("false")
    @Expose
    private Boolean getProducts;
    @DefaultValue("false")
    @Expose
    private Boolean getStops;
    /**
     * The class comment marks query as required, but it has no default and is null until setQuery
     * is called.
     */
    @Expose
    private String query;
    /**
     * Starts empty rather than null. setLocFltrL stores whatever list is passed, including null.
     */
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    @DefaultValue("500")
    @Expose
    private Integer maxLoc;
    /**
     * scrollCtx and scrollSize have no default and stay null until set.
     */
    @Expose
    private String scrollCtx;
    @Expose
    private Integer scrollSize;


    /* --- Constructors --- */


    public HCIServiceRequest_LocSearch() {
        // Mirrors every @DefaultValue in this class. getEntrypoints is the only flag that defaults
        // to true, and maxLoc defaults to 500. Keep the constructor and the annotations in step.
        super();
        this.getAttributes = false;
        this.getEntrypoints = true;
        this.getInfotexts = false;
        this.getPOIs = false;
        this.getProducts = false;
        this.getStops = false;
        this.maxLoc = 500;
    }


    /* --- Getters --- */


    public Boolean getGetAttributes() {
        return getAttributes;
    }

    public Boolean getGetEntrypoints() {
        return getEntrypoints;
    }

    public Boolean getGetInfotexts() {
        return getInfotexts;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public String getQuery() {
        return query;
    }

    public String getScrollCtx() {
        return scrollCtx;
    }

    public Integer getScrollSize() {
        return scrollSize;
    }


    /* --- Setters --- */


    public void setGetAttributes(Boolean getAttributes) {
        this.getAttributes = getAttributes;
    }

    public void setGetEntrypoints(Boolean getEntrypoints) {
        this.getEntrypoints = getEntrypoints;
    }

    public void setGetInfotexts(Boolean getInfotexts) {
        this.getInfotexts = getInfotexts;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    /**
     * There is no range check: any Integer, including null or a negative value, is stored as
     * given.
     */
    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setScrollCtx(String scrollCtx) {
        this.scrollCtx = scrollCtx;
    }

    public void setScrollSize(Integer scrollSize) {
        this.scrollSize = scrollSize;
    }


}
