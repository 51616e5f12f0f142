/*
 * Holds the full record of one subscription as the server describes it: its id, status, the baim
 * flag, the channels, an event list, and one object for each subscription kind (connection,
 * interval, journey, RSS and statistics). Every field carries @Expose, so all of them are mapped
 * when only exposed fields are serialized. Getters return the stored objects themselves. Setters
 * store the reference they are given, so a caller that passes in a list still shares it with this
 * object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrDetails {

    @Expose
    private Integer subscrId;

    @Expose
    private HCISubscrStatus status;

    /**
     * Starts as false. A setter call or incoming data can still replace it with null, so callers
     * that unbox it should check for null first.
     */
    @Expose
    private Boolean baim = false;

    /**
     * Starts as an empty list, so getChannels returns an empty list, not null, until a setter or
     * incoming data replaces it.
     */
    @Expose
    private List<HCISubscrChannel> channels = new ArrayList<HCISubscrChannel>();

    @Expose
    private HCISubscrCon conSubscr;

    @Expose
    private HCISubscrIntvl intvlSubscr;

    @Expose
    private HCISubscrJourney jnySubscr;

    @Expose
    private HCISubscrRSS rssSubscr;

    @Expose
    private HCISubscrStatistics statSubscr;

    /**
     * There is no setter. The list gets its entries only from incoming data or from code that adds
     * to the list getEventL returns.
     */
    @Expose
    private List<HCISubscrEvent> eventL = new ArrayList<HCISubscrEvent>();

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

    public Boolean getBaim() {
        return baim;
    }

    public void setBaim(Boolean baim) {
        this.baim = baim;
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

    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    public void setRssSubscr(HCISubscrRSS rssSubscr) {
        this.rssSubscr = rssSubscr;
    }

    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    public void setStatSubscr(HCISubscrStatistics statSubscr) {
        this.statSubscr = statSubscr;
    }

    /**
     * Returns the live list, so adding to or removing from the result changes this object's
     * events.
     */
    public List<HCISubscrEvent> getEventL() {
        return eventL;
    }
}
