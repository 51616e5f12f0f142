/*
 * Holds one event location record: date and time as raw strings plus the integers eventX and locX,
 * all marked @Expose.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIEventLocation {

    /**
     * Date and time are kept as text without parsing or format checks, so any string is accepted
     * and null is possible.
     */
    @Expose
    private String date;
    @Expose
    private Integer eventX;
    @Expose
    private Integer locX;
    @Expose
    private String time;

    public String getDate() {
        return date;
    }

    public Integer getEventX() {
        return eventX;
    }

    public Integer getLocX() {
        return locX;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEventX(Integer eventX) {
        this.eventX = eventX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
