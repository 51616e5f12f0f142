/*
 * Holds request parameters keyed by a jid string and a date, with an HCILocation dLoc, dTime and
 * aTime strings, and three Boolean flags getPolyline, getPasslist and getTrainComposition. The
 * flags are boxed with no initializer, so an unset flag is null rather than false, and gson leaves
 * null fields out by default. Accessors pass values through without checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {

    @Expose
    private String jid;

    @Expose
    private String date;

    @Expose
    private HCILocation dLoc;

    @Expose
    private String dTime;

    @Expose
    private String aTime;

    /**
     * The field name already begins with get, so the bean accessors become getGetPolyline and
     * setGetPolyline; the same doubling applies to the two flags below.
     */
    @Expose
    private Boolean getPolyline;

    @Expose
    private Boolean getPasslist;

    @Expose
    private Boolean getTrainComposition;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDTime() {
        return dTime;
    }

    public void setDTime(String dTime) {
        this.dTime = dTime;
    }

    public String getATime() {
        return aTime;
    }

    public void setATime(String aTime) {
        this.aTime = aTime;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetTrainComposition() {
        return getTrainComposition;
    }

    public void setGetTrainComposition(Boolean getTrainComposition) {
        this.getTrainComposition = getTrainComposition;
    }

    /**
     * The dLoc accessors sit after the flag accessors, but map to the field declared third.
     */
    public HCILocation getDLoc() {
        return dLoc;
    }

    public void setDLoc(HCILocation dLoc) {
        this.dLoc = dLoc;
    }
}
