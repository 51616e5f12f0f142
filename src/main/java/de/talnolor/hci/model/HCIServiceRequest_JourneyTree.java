/*
 * Carries the parameters of a journey tree request as a mutable bean. It holds HIM and journey
 * filter lists, an optional pid, an optional rectangle or ring area, and the settings getChilds,
 * getHIM, getParent and getStatus. Every field carries @Expose. Each optional setting starts at
 * the same value its @DefaultValue string names.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_JourneyTree extends HCIServiceRequest {

    /**
     * Both filter lists begin empty rather than null. Getters hand out the live list, and setters
     * keep the caller's list without copying it.
     */
    @Expose
    private List<HCIHimFilter> himFltrL = new ArrayList<>();
    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    @Expose
    private String pid;
    @Expose
    private HCIGeoRect rect;
    /**
     * rect and ring both start null and are set independently. Nothing in this class requires
     * exactly one of them to be present.
     */
    @Expose
    private HCIGeoRing ring;
    /**
     * The initializer -1 must stay equal to the annotation's "-1". Because the field is a boxed
     * Integer, setGetChilds can also store null.
     */
    @DefaultValue("-1")
    @Expose
    private Integer getChilds = -1;
    /**
     * getHIM and getStatus default to true, and getParent defaults to false. Each initializer
     * mirrors its annotation string.
     */
    @DefaultValue("true")
    @Expose
    private Boolean getHIM = true;
    @DefaultValue("false")
    @Expose
    private Boolean getParent = false;
    @DefaultValue("true")
    @Expose
    private Boolean getStatus = true;

    public Integer getGetChilds() {
        return getChilds;
    }

    public Boolean getGetHIM() {
        return getHIM;
    }

    public Boolean getGetParent() {
        return getParent;
    }

    public Boolean getGetStatus() {
        return getStatus;
    }

    public List<HCIHimFilter> getHimFltrL() {
        return himFltrL;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public String getPid() {
        return pid;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setGetChilds(Integer getChilds) {
        this.getChilds = getChilds;
    }

    public void setGetHIM(Boolean getHIM) {
        this.getHIM = getHIM;
    }

    public void setGetParent(Boolean getParent) {
        this.getParent = getParent;
    }

    public void setGetStatus(Boolean getStatus) {
        this.getStatus = getStatus;
    }

    public void setHimFltrL(List<HCIHimFilter> himFltrL) {
        this.himFltrL = himFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }
}
