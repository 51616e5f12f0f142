/*
 * Carries the changes for one subscription: a userId and Integer subscrId, an HCISubscrStatus, a
 * channel list, five detail objects of the HCISubscrCon, HCISubscrIntvl, HCISubscrJourney,
 * HCISubscrStatistics and HCISubscrRSS types, and a baim flag. Accessors store and return
 * references as they are; no check ties the detail objects together, so several may be set at
 * once.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_SubscrUpdate extends HCIServiceRequest {

    @Expose
    private String userId;

    @Expose
    private Integer subscrId;

    @Expose
    private HCISubscrStatus status;

    /**
     * Starts empty, and getChannels returns this same list, so channels can be appended in place;
     * setChannels swaps in another list, null included.
     */
    @Expose
    private List<HCISubscrChannel> channels = new ArrayList<HCISubscrChannel>();

    /**
     * Each of the five detail objects stays null unless set, and gson leaves null fields out by
     * default.
     */
    @Expose
    private HCISubscrCon conSubscr;

    @Expose
    private HCISubscrIntvl intvlSubscr;

    @Expose
    private HCISubscrJourney jnySubscr;

    @Expose
    private HCISubscrStatistics statSubscr;

    @Expose
    private HCISubscrRSS rssSubscr;

    /**
     * Unlike the other fields, baim starts as false, so a fresh instance sends false rather than
     * omitting it; setBaim(null) restores the omitted state.
     */
    @Expose
    private Boolean baim = false;

    public Boolean getBaim() {
        return baim;
    }

    public void setBaim(Boolean baim) {
        this.baim = baim;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public HCISubscrStatus getStatus() {
        return status;
    }

    public void setStatus(HCISubscrStatus status) {
        this.status = status;
    }

    public List<HCISubscrChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<HCISubscrChannel> channels) {
        this.channels = channels;
    }

    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrCon conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrIntvl intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCISubscrJourney getJnySubscr() {
        return jnySubscr;
    }

    public void setJnySubscr(HCISubscrJourney jnySubscr) {
        this.jnySubscr = jnySubscr;
    }

    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    public void setStatSubscr(HCISubscrStatistics statSubscr) {
        this.statSubscr = statSubscr;
    }

    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    public void setRssSubscr(HCISubscrRSS rssSubscr) {
        this.rssSubscr = rssSubscr;
    }
}
