/*
 * Holds a user's subscription details with a status and technical messages. The setters keep the
 * passed objects as they are, so the details object is shared with the caller.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrUserDetails extends HCIServiceResult {

    @Expose
    private HCISubscrUserDetails details;
    @Expose
    private HCISubscrResultStatus result;
    /**
     * Empty by default, so getTechMsgL returns a usable list until setTechMsgL stores null.
     */
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public HCISubscrUserDetails getDetails() {
        return details;
    }

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setDetails(HCISubscrUserDetails dtls) {
        details = dtls;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
