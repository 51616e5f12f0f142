/*
 * Describes an interval subscription. It holds a departure and an arrival HCILocation, optional
 * via locations, time and period strings, service days, journey filters, monitor flags and
 * hysteresis settings. The three list fields start empty rather than null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrIntvl {

    @Expose
    private HCILocation depLoc;

    @Expose
    private HCILocation arrLoc;

    /**
     * Starts empty. An interval with no via stops therefore has an empty list here, not null,
     * unless a setter stores null.
     */
    @Expose
    private List<HCILocation> viaLocL = new ArrayList<HCILocation>();

    /**
     * time and period are kept as raw strings. Nothing here parses them or checks their format.
     */
    @Expose
    private String time;

    @Expose
    private String period;

    @Expose
    private HCISubscrDays serviceDays;

    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();

    /**
     * Holds HCISubscrMonitorFlags values, currently RT and/or CANCEL. The list can hold
     * duplicates, because nothing here removes them.
     */
    @Expose
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<HCISubscrMonitorFlags>();

    /**
     * Stays null when no hysteresis settings are supplied. Readers of getHysteresis must handle
     * null.
     */
    @Expose
    private HCISubscrHysteresisCon hysteresis;

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public List<HCILocation> getViaLocL() {
        return viaLocL;
    }

    /**
     * Replaces the list reference instead of copying it. Later changes to the caller's list show
     * up here, and passing null makes getViaLocL return null.
     */
    public void setViaLocL(List<HCILocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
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
