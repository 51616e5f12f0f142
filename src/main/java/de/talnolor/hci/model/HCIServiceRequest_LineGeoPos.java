/*
 * Holds the parameters of a line geo-position request as a mutable bean. These are journey and
 * location filter lists, a date and time, a rectangle or ring area, and period and zoom settings.
 * Lists start empty, the area and time fields start null, and both integers start at -1, matching
 * their @DefaultValue strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LineGeoPos extends HCIServiceRequest {

    /**
     * Both lists are created empty, so getters return non-null unless a setter replaces them. The
     * returned list is the stored one, not a copy.
     */
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    /**
     * date and time are independent Strings with no parsing. One can be set without the other.
     */
    @Expose
    private String date;
    @Expose
    private String time;
    /**
     * rect and ring are both optional and unchecked against each other; both may be null or both
     * set.
     */
    @Expose
    private HCIGeoRect rect;
    @Expose
    private HCIGeoRing ring;
    /**
     * period and zoom share the initial value -1. Each is a boxed Integer, so null is possible
     * after a setter call.
     */
    @DefaultValue("-1")
    @Expose
    private Integer period = -1;
    @DefaultValue("-1")
    @Expose
    private Integer zoom = -1;

    public String getDate() {
        return date;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public Integer getPeriod() {
        return period;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    public void setPeriod(Integer period) {
        this.period = period;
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
