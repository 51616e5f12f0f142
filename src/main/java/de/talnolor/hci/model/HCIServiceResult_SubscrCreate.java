/*
 * Holds the reply to a subscription create call: subscription details, a status, the numeric
 * subscription id and technical messages, read through getters and replaced through setters that
 * store references.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrCreate extends HCIServiceResult {

    @Expose
    private HCISubscrDetails details;
    @Expose
    private HCISubscrResultStatus result;
    @DefaultValue("0")
    @Expose
    private Integer subscrId = 0;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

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

    public void setDetails(HCISubscrDetails dtls) {
        details = dtls;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    /**
     * Accepts null, after which getSubscrId returns null and unboxing it to int throws a
     * NullPointerException.
     */
    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
