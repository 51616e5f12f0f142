/*
 * Carries a notification reply as just a status plus a list of technical messages. The list starts
 * empty, and setTechMsgL replaces it with the caller's list rather than a copy.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrNotification extends HCIServiceResult {

    @Expose
    private HCISubscrResultStatus result;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
