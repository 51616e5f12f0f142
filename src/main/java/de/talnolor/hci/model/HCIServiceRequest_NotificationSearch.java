package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationSearch: Requests notifications for the given criteria.
 * <p>
 * <ul>
 * <li>
 * <h1>event
 * (OPTIONAL)</h1>
 * Restrict recipients to given event.
 * </li>
 * <li>
 * <h1>jnyFltrL
 * (OPTIONAL)</h1>
 * Journey filters.
 * </li>
 * <li>
 * <h1>locFltrL
 * (OPTIONAL)</h1>
 * Location filters.
 * </li>
 * <li>
 * <h1>period
 * (OPTIONAL)</h1>
 * Restrict recipients to given time period.
 * DEFAULT: -1.
 * </li>
 * <li>
 * <h1>rcvRole
 * (OPTIONAL)</h1>
 * Restrict recipients to given role.
 * DEFAULT: "U".
 * </li>
 * <li>
 * <h1>rcvUId
 * (OPTIONAL)</h1>
 * Restrict recipients to given user id.
 * </li>
 * <li>
 * <h1>rect
 * (OPTIONAL)</h1>
 * Restrict recipients to given rectangle area.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_NotificationSearch extends HCIServiceRequest {


    /* --- Private fields --- */


    @Expose
    private String date;
    @Expose
    private String event;
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private List<HCILocationFilter> locFltrL = new ArrayList<>();
    @DefaultValue("-1")
    @Expose
    private Integer period;
    @DefaultValue("U")
    @Expose
    private HCIUserRole rcvRole;
    @Expose
    private String rcvUId;
    @Expose
    private HCIGeoRect rect;
    @Expose
    private String time;
    @Expose
    private String uId;


    /* --- Constructors --- */


    public HCIServiceRequest_NotificationSearch() {
        // Only period and rcvRole get defaults. The other scalar fields stay null, and both filter
        // lists start empty.
        super();
        // -1 matches the @DefaultValue on period; keep both in step.
        this.period = -1;
        // Must match the "U" string in the annotation on rcvRole.
        this.rcvRole = HCIUserRole.U;
    }


    /* --- Getters --- */


    public String getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Returns the live list, so filters added through it go into this request.
     */
    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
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


    /* --- Setters --- */


    public void setDate(String date) {
        this.date = date;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    /**
     * Stores the given list itself, and null is kept as given.
     */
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
