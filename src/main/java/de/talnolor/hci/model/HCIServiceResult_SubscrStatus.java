/*
 * Carries a status reply: a result status and a list of technical messages, with getters that
 * return the stored objects and setters that overwrite them by reference.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrStatus extends HCIServiceResult {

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
