/*
 * Holds the parameters of a location geo-position request as a mutable bean. It has a centre
 * coordinate, a location filter list, a date, query and time, a rectangle or ring area, three
 * inclusion switches, a maxLoc limit and period and zoom values. Switch and integer fields begin
 * at the value their @DefaultValue string gives. Area and text fields begin null. Accessors store
 * and return references without copying or validation.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocGeoPos extends HCIServiceRequest {

    /**
     * No default; getCenterCrd returns null until set.
     */
    @Expose
    private HCICoord centerCrd;
    /**
     * Created empty so getLocFltrL is non-null on a new object. The list returned is the stored
     * one.
     */
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    /**
     * date, query and time are plain Strings with no parsing, and all three start null.
     */
    @Expose
    private String date;
    @Expose
    private String query;
    @Expose
    private String time;
    /**
     * rect, ring and centerCrd are all optional. Nothing here requires one of them or rejects
     * several being set together.
     */
    @Expose
    private HCIGeoRect rect;
    @Expose
    private HCIGeoRing ring;
    /**
     * getEntrypoints, getPOIs and getStops all start true.
     */
    @DefaultValue("true")
    @Expose
    private Boolean getEntrypoints = true;
    @DefaultValue("true")
    @Expose
    private Boolean getPOIs = true;
    @DefaultValue("true")
    @Expose
    private Boolean getStops = true;
    /**
     * A new request carries 500 until setMaxLoc changes it. The setter accepts any Integer,
     * including zero, negatives and null.
     */
    @DefaultValue("500")
    @Expose
    private Integer maxLoc = 500;
    /**
     * period and zoom both start at -1, matching their annotation strings; change each pair
     * together.
     */
    @DefaultValue("-1")
    @Expose
    private Integer period = -1;
    @DefaultValue("-1")
    @Expose
    private Integer zoom = -1;

    public HCICoord getCenterCrd() {
        return centerCrd;
    }

    public String getDate() {
        return date;
    }

    public Boolean getGetEntrypoints() {
        return getEntrypoints;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public Integer getPeriod() {
        return period;
    }

    public String getQuery() {
        return query;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public HCIGeoRing getRing() {
        return ring;
    }

    public String getTime() {
        return time;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setCenterCrd(HCICoord centerCrd) {
        this.centerCrd = centerCrd;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGetEntrypoints(Boolean getEntrypoints) {
        this.getEntrypoints = getEntrypoints;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }
}
