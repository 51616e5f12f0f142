/*
 * Holds the details of one subscription together with a status and technical messages. The setters
 * store references directly, so the details object is shared with whoever passed it in.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrDetails extends HCIServiceResult {

    @Expose
    private HCISubscrDetails details;
    @Expose
    private HCISubscrResultStatus result;
    /**
     * Empty by default, so iterating getTechMsgL on a fresh object yields nothing instead of
     * failing.
     */
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public HCISubscrDetails getDetails() {
        return details;
    }

    public HCISubscrResultStatus getResult() {
        return result;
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

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
