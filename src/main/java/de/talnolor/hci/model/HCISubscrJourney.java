/*
 * Describes a journey subscription. It holds the jid string, a departure location and time (dLoc,
 * dTime), an arrival location and time (aLoc, aTime), service days, monitor flags and hysteresis
 * settings. All fields are plain stored values. Only monitorFlags starts non-null (as an empty
 * list), and none of the times is parsed here.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrJourney {

    /**
     * Kept as an opaque string and never checked or parsed here.
     */
    @Expose
    private String jid;

    /**
     * dLoc pairs with dTime and aLoc pairs with aTime. Nothing makes sure both halves of a pair
     * are set together.
     */
    @Expose
    private HCILocation dLoc;

    @Expose
    private String dTime;

    @Expose
    private HCILocation aLoc;

    @Expose
    private String aTime;

    @Expose
    private HCISubscrDays serviceDays;

    /**
     * Starts empty, so getMonitorFlags returns an empty list rather than null unless the setter
     * stores null.
     */
    @Expose
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<HCISubscrMonitorFlags>();

    /**
     * Same type as the hysteresis field of HCISubscrIntvl, so one settings object can be built the
     * same way for either kind.
     */
    @Expose
    private HCISubscrHysteresisCon hysteresis;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public HCILocation getDLoc() {
        return dLoc;
    }

    public void setDLoc(HCILocation dLoc) {
        this.dLoc = dLoc;
    }

    public String getDTime() {
        return dTime;
    }

    public void setDTime(String dTime) {
        this.dTime = dTime;
    }

    public HCILocation getALoc() {
        return aLoc;
    }

    public void setALoc(HCILocation aLoc) {
        this.aLoc = aLoc;
    }

    public String getATime() {
        return aTime;
    }

    public void setATime(String aTime) {
        this.aTime = aTime;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public HCISubscrHysteresisCon getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(HCISubscrHysteresisCon hysteresis) {
        this.hysteresis = hysteresis;
    }
}
