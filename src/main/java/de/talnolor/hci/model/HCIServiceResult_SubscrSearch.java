/*
 * Gathers the results of a subscription search, split by kind into six typed lists (connection,
 * id, interval, journey, RSS and statistics), together with a status, technical messages and a
 * user id. Each list starts empty and is replaced whole by its setter, which stores the caller's
 * list without copying. Getters return the stored lists themselves, so adding to a returned list
 * changes this object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrSearch extends HCIServiceResult {

    /**
     * All seven list fields here start as empty ArrayLists, so a reply that fills only one kind
     * still returns empty, non-null lists for the others.
     */
    @Expose
    private List<HCISubscrResultCon> conSubscrL = new ArrayList<HCISubscrResultCon>();
    @Expose
    private List<HCISubscrResultId> idSubscrL = new ArrayList<HCISubscrResultId>();
    @Expose
    private List<HCISubscrResultIntvl> intvlSubscrL = new ArrayList<HCISubscrResultIntvl>();
    @Expose
    private List<HCISubscrResultJourney> jnySubscrL = new ArrayList<HCISubscrResultJourney>();
    @Expose
    private HCISubscrResultStatus result;
    @Expose
    private List<HCISubscrResultRSS> rssSubscrL = new ArrayList<HCISubscrResultRSS>();
    @Expose
    private List<HCISubscrResultStatistics> statSubscrL = new ArrayList<HCISubscrResultStatistics>();
    @Expose
    private List<String> techMsgL = new ArrayList<String>();
    /**
     * Has no initializer and stays null until setUserId is called.
     */
    @Expose
    private String userId;

    public List<HCISubscrResultCon> getConSubscrL() {
        return conSubscrL;
    }

    public List<HCISubscrResultId> getIdSubscrL() {
        return idSubscrL;
    }

    public List<HCISubscrResultIntvl> getIntvlSubscrL() {
        return intvlSubscrL;
    }

    public List<HCISubscrResultJourney> getJnySubscrL() {
        return jnySubscrL;
    }

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public List<HCISubscrResultRSS> getRssSubscrL() {
        return rssSubscrL;
    }

    public List<HCISubscrResultStatistics> getStatSubscrL() {
        return statSubscrL;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Passing null here makes getConSubscrL return null instead of the empty default list; each
     * list setter below works the same way.
     */
    public void setConSubscrL(List<HCISubscrResultCon> conSubscrL) {
        this.conSubscrL = conSubscrL;
    }

    public void setIdSubscrL(List<HCISubscrResultId> idSubscrL) {
        this.idSubscrL = idSubscrL;
    }

    public void setIntvlSubscrL(List<HCISubscrResultIntvl> intvlSubscrL) {
        this.intvlSubscrL = intvlSubscrL;
    }

    public void setJnySubscrL(List<HCISubscrResultJourney> jnySubscrL) {
        this.jnySubscrL = jnySubscrL;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setRssSubscrL(List<HCISubscrResultRSS> rssSubscrL) {
        this.rssSubscrL = rssSubscrL;
    }

    public void setStatSubscrL(List<HCISubscrResultStatistics> statSubscrL) {
        this.statSubscrL = statSubscrL;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
