/*
 * Holds the reply to a subscription delete call: a status, the subscription id, the user id and
 * technical messages, each kept in a field read and written by a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrDelete extends HCIServiceResult {

    @Expose
    private HCISubscrResultStatus result;
    /**
     * Has no initializer, so getSubscrId returns null until setSubscrId is called, and unboxing
     * that null to int throws.
     */
    @Expose
    private Integer subscrId;
    @Expose
    private String userId;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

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
