/*
 * Gathers the parameters of a location details request into a mutable bean. It holds a list of
 * locations, an optional tariff request, a date and time, period and zoom values, and ten Boolean
 * switches named after the kinds of data to include. Each switch and integer is initialized to the
 * same value its @DefaultValue string states, so a freshly built object already carries those
 * defaults. Getters return stored references, and setters overwrite them without checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LocDetails extends HCIServiceRequest {

    /**
     * Unlike locL, trfReq is not initialized. getTrfReq returns null until setTrfReq is called,
     * whatever getTariff holds.
     */
    @Expose
    private HCITariffRequest trfReq;
    /**
     * Starts as an empty list. Callers can fill the returned list directly or replace it with
     * setLocL.
     */
    @Expose
    private List<HCILocation> locL = new ArrayList<>();
    /**
     * date and time are raw Strings; this class neither parses nor combines them.
     */
    @Expose
    private String date;
    @Expose
    private String time;
    /**
     * Of the ten switches, four start true: getAttributes, getHIM, getIcons and getProducts. The
     * other six start false.
     */
    @DefaultValue("true")
    @Expose
    private Boolean getAttributes = true;
    /**
     * The initializer and the annotation string are independent. Editing one default without the
     * other makes a new object disagree with the declared default.
     */
    @DefaultValue("false")
    @Expose
    private Boolean getEvents = false;
    @DefaultValue("true")
    @Expose
    private Boolean getHIM = true;
    @DefaultValue("true")
    @Expose
    private Boolean getIcons = true;
    @DefaultValue("false")
    @Expose
    private Boolean getInfoGrids = false;
    @DefaultValue("false")
    @Expose
    private Boolean getInfotexts = false;
    @DefaultValue("true")
    @Expose
    private Boolean getProducts = true;
    @DefaultValue("false")
    @Expose
    private Boolean getRoutes = false;
    @DefaultValue("false")
    @Expose
    private Boolean getTariff = false;
    @DefaultValue("false")
    @Expose
    private Boolean getWeatherInfo = false;
    /**
     * period and zoom both start at -1, the same as their annotation strings.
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

    /**
     * Every Boolean getter returns the boxed value. Callers unboxing it get NullPointerException
     * if a setter stored null.
     */
    public Boolean getGetAttributes() {
        return getAttributes;
    }

    public Boolean getGetEvents() {
        return getEvents;
    }

    public Boolean getGetHIM() {
        return getHIM;
    }

    public Boolean getGetIcons() {
        return getIcons;
    }

    public Boolean getGetInfoGrids() {
        return getInfoGrids;
    }

    public Boolean getGetInfotexts() {
        return getInfotexts;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public Boolean getGetRoutes() {
        return getRoutes;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public Boolean getGetWeatherInfo() {
        return getWeatherInfo;
    }

    public List<HCILocation> getLocL() {
        return locL;
    }

    public Integer getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGetAttributes(Boolean getAttributes) {
        this.getAttributes = getAttributes;
    }

    public void setGetEvents(Boolean getEvents) {
        this.getEvents = getEvents;
    }

    public void setGetHIM(Boolean getHIM) {
        this.getHIM = getHIM;
    }

    public void setGetIcons(Boolean getIcons) {
        this.getIcons = getIcons;
    }

    public void setGetInfoGrids(Boolean getInfoGrids) {
        this.getInfoGrids = getInfoGrids;
    }

    public void setGetInfotexts(Boolean getInfotexts) {
        this.getInfotexts = getInfotexts;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public void setGetRoutes(Boolean getRoutes) {
        this.getRoutes = getRoutes;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public void setGetWeatherInfo(Boolean getWeatherInfo) {
        this.getWeatherInfo = getWeatherInfo;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }
}
