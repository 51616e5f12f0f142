/*
 * A request body subclass of HCIServiceRequest whose search criteria are mutable fields with
 * getters and setters. The two filter lists start empty, and the getters hand them out directly,
 * so callers can add entries in place without calling a setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_ChatMessageSearch
    extends HCIServiceRequest
{

    @Expose
    private String date;
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    @DefaultValue("-1")
    @Expose
    private Integer period = -1;
    @DefaultValue("U")
    @Expose
    private HCIUserRole rcvRole = HCIUserRole.U;
    @Expose
    private String rcvUId;
    @Expose
    private HCIGeoRect rect;
    @Expose
    private String time;
    @Expose
    private String uId;

    public String getDate() {
        return date;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return this.jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return this.locFltrL;
    }

    public Integer getPeriod() {
        return period;
    }

    public HCIUserRole getRcvRole() {
        return rcvRole;
    }

    public String getRcvUId() {
        return rcvUId;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public String getTime() {
        return time;
    }

    public String getUId() {
        return uId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Replaces the list rather than copying into it. After setJnyFltrL(null), getJnyFltrL returns
     * null instead of an empty list.
     */
    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setRcvRole(HCIUserRole rcvRole) {
        this.rcvRole = rcvRole;
    }

    public void setRcvUId(String rcvUId) {
        this.rcvUId = rcvUId;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

}
