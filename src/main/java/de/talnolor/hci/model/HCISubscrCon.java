/*
 * Holds one subscription's connection settings as a mutable bean for JSON exchange. Every field is
 * marked @Expose and is read or written only through a plain getter and setter, with no checks or
 * derived values. The two lists start empty, and the flags and preview time start at the values
 * their @DefaultValue annotations state, so a newly constructed object reports those defaults
 * until a setter replaces them. Lists are held by reference in both directions, so changes made
 * through a returned list show up in this object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrCon {

    /**
     * Starts as an empty list, not null, so callers can iterate or add without a null check until
     * setConnectionInfo stores something else.
     */
    @Expose
    private List<HCISubscrConSecInfo> connectionInfo = new ArrayList<HCISubscrConSecInfo>();
    @Expose
    private String ctxRecon;
    @Expose
    private String data;
    @Expose
    private HCISubscrHysteresisCon hysteresis;
    @Expose
    private String negativeAttributes;
    /**
     * Starts empty like connectionInfo, and is likewise returned and replaced by reference.
     */
    @Expose
    private List<HCISubscrMonitorFlags> monitorFlags = new ArrayList<HCISubscrMonitorFlags>();
    @Extension("HCSS.1.10")
    @DefaultValue("false")
    @Expose
    private Boolean notifyArrival = false;
    @Extension("HCSS.1.10")
    @DefaultValue("10")
    @Expose
    private Integer notifyArrivalPreviewTime = 10;
    @Extension("HCSS.1.10")
    @DefaultValue("false")
    @Expose
    private Boolean notifyDeparture = false;
    @Expose
    private String positiveAttributes;
    @Expose
    private HCISubscrDays serviceDays;
    /**
     * Defaults to false both in the annotation and in the initializer; keep the two in step if
     * either changes.
     */
    @DefaultValue("false")
    @Expose
    private Boolean withIStops = false;

    /**
     * 
     * @return
     *     The connectionInfo
     */
    public List<HCISubscrConSecInfo> getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * 
     * @return
     *     The ctxRecon
     */
    public String getCtxRecon() {
        return ctxRecon;
    }

    /**
     * 
     * @return
     *     The data
     */
    public String getData() {
        return data;
    }

    /**
     * 
     * @return
     *     The hysteresis
     */
    public HCISubscrHysteresisCon getHysteresis() {
        return hysteresis;
    }

    /**
     * 
     * @return
     *     The monitorFlags
     */
    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        // Returns the live list, so adding to it changes this object's monitor flags directly.
        return monitorFlags;
    }

    /**
     * 
     * @return
     *     The negativeAttributes
     */
    public String getNegativeAttributes() {
        return negativeAttributes;
    }

    /**
     * 
     * @return
     *     The notifyArrival
     */
    public Boolean getNotifyArrival() {
        // Returns a boxed Boolean: false on a new object, but null after setNotifyArrival(null),
        // and unboxing null in a condition throws NullPointerException.
        return notifyArrival;
    }

    /**
     * 
     * @return
     *     The notifyArrivalPreviewTime
     */
    public Integer getNotifyArrivalPreviewTime() {
        return notifyArrivalPreviewTime;
    }

    /**
     * 
     * @return
     *     The notifyDeparture
     */
    public Boolean getNotifyDeparture() {
        return notifyDeparture;
    }

    /**
     * 
     * @return
     *     The positiveAttributes
     */
    public String getPositiveAttributes() {
        return positiveAttributes;
    }

    /**
     * 
     * @return
     *     The serviceDays
     */
    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    /**
     * 
     * @return
     *     The withIStops
     */
    public Boolean getWithIStops() {
        return withIStops;
    }

    /**
     * 
     * @param connectionInfo
     *     The connectionInfo
     */
    public void setConnectionInfo(List<HCISubscrConSecInfo> connectionInfo) {
        // Stores the caller's list itself, not a copy; passing null makes getConnectionInfo return
        // null afterwards.
        this.connectionInfo = connectionInfo;
    }

    /**
     * 
     * @param ctxRecon
     *     The ctxRecon
     */
    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 
     * @param hysteresis
     *     The hysteresis
     */
    public void setHysteresis(HCISubscrHysteresisCon hysteresis) {
        this.hysteresis = hysteresis;
    }

    /**
     * 
     * @param monitorFlags
     *     The monitorFlags
     */
    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    /**
     * 
     * @param negativeAttributes
     *     The negativeAttributes
     */
    public void setNegativeAttributes(String negativeAttributes) {
        this.negativeAttributes = negativeAttributes;
    }

    /**
     * 
     * @param notifyArrival
     *     The notifyArrival
     */
    public void setNotifyArrival(Boolean notifyArrival) {
        this.notifyArrival = notifyArrival;
    }

    /**
     * 
     * @param notifyArrivalPreviewTime
     *     The notifyArrivalPreviewTime
     */
    public void setNotifyArrivalPreviewTime(Integer notifyArrivalPreviewTime) {
        // Accepts any Integer, including null, zero or negative values; nothing here checks the
        // range.
        this.notifyArrivalPreviewTime = notifyArrivalPreviewTime;
    }

    /**
     * 
     * @param notifyDeparture
     *     The notifyDeparture
     */
    public void setNotifyDeparture(Boolean notifyDeparture) {
        this.notifyDeparture = notifyDeparture;
    }

    /**
     * 
     * @param positiveAttributes
     *     The positiveAttributes
     */
    public void setPositiveAttributes(String positiveAttributes) {
        this.positiveAttributes = positiveAttributes;
    }

    /**
     * 
     * @param serviceDays
     *     The serviceDays
     */
    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }

    /**
     * 
     * @param withIStops
     *     The withIStops
     */
    public void setWithIStops(Boolean withIStops) {
        this.withIStops = withIStops;
    }

}
