/*
 * Holds the outcome of a subscription validation: a list of bad service days, a status and
 * technical messages. Both lists start empty, so a reply with no bad days reads as an empty list
 * rather than null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrValidate extends HCIServiceResult {

    @Expose
    private List<HCISubscrBadServiceDay> badServiceDays = new ArrayList<HCISubscrBadServiceDay>();
    @Expose
    private HCISubscrResultStatus result;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public List<HCISubscrBadServiceDay> getBadServiceDays() {
        return badServiceDays;
    }

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it appear in
     * getBadServiceDays.
     */
    public void setBadServiceDays(List<HCISubscrBadServiceDay> srvcDays) {
        badServiceDays = srvcDays;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
