/*
 * Pairs two HCIJourneyStop values, fMatchSt and lMatchSt, in a bean whose getters and setters
 * store and return the references unchanged; both start null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIHimMatchSection {

    @Expose
    private HCIJourneyStop fMatchSt;
    @Expose
    private HCIJourneyStop lMatchSt;

    public HCIJourneyStop getFMatchSt() {
        return fMatchSt;
    }

    public HCIJourneyStop getLMatchSt() {
        return lMatchSt;
    }

    public void setFMatchSt(HCIJourneyStop fMatchSt) {
        this.fMatchSt = fMatchSt;
    }

    public void setLMatchSt(HCIJourneyStop lMatchSt) {
        this.lMatchSt = lMatchSt;
    }

}
