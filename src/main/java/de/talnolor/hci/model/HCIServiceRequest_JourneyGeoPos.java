/*
 * Holds request parameters built around an area given as an HCIGeoRing ring and an HCIGeoRect
 * rect, plus date and time strings and an Integer maxJny. Both area fields can be set at once;
 * this class does not choose between them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_JourneyGeoPos extends HCIServiceRequest {

    @Expose
    private HCIGeoRing ring;

    @Expose
    private HCIGeoRect rect;

    @Expose
    private String date;

    @Expose
    private String time;

    /**
     * Null when unset; no bound is applied here.
     */
    @Expose
    private Integer maxJny;

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }
}
