/*
 * Holds the reply to a subscription update: the updated details, a status, the subscription id,
 * the user id and technical messages, each stored by reference through its setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrUpdate extends HCIServiceResult {

    @Expose
    private HCISubscrDetails details;
    @Expose
    private HCISubscrResultStatus result;
    @DefaultValue("0")
    @Expose
    private Integer subscrId = 0;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();
    /**
     * No initializer, so getUserId returns null until set.
     */
    @Expose
    private String userId;

    public HCISubscrDetails getDetails() {
        return details;
    }

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public Integer getSubscrId() {
        return subscrId;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public String getUserId() {
        return userId;
    }

    public void setDetails(HCISubscrDetails dtls) {
        details = dtls;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
