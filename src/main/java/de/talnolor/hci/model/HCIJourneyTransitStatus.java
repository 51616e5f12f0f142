/*
 * Bundles a transit status for the JSON mapper: a list of messages and a set of boolean flags,
 * each with its own getter and setter. Every flag starts false, both in its field initialiser and
 * in its @DefaultValue annotation, so an object built here reports false for any flag nobody set.
 * No code relates the flags to one another. Paired opposites such as need and noNeed, or garant
 * and nonGarant, are stored separately, and both can be true or both false.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyTransitStatus {

    @de.talnolor.gson.annotations.Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean GU = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean allRt = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean departed = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean garant = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean need = false;
    /**
     * Independent of need: setNeed(true) does not clear this flag, so both can read true at once.
     */
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean noNeed = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean noWait = false;
    /**
     * Likewise independent of garant, with no check that at most one of the two is set.
     */
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean nonGarant = false;
    /**
     * Independent of toRule in the same way.
     */
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean notToRule = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean rtOk = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean sollOk = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean theoOk = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean toRule = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean trackChange = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean useWalk = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean waitExists = false;
    @DefaultValue("false")
    @de.talnolor.gson.annotations.Expose
    private Boolean wruleExists = false;

    /**
     * Returns the stored reference as is, which is false by default but null if a setter passed
     * null.
     */
    public Boolean getAllRt() {
        return allRt;
    }

    public Boolean getDeparted() {
        return departed;
    }

    public Boolean getGU() {
        return GU;
    }

    public Boolean getGarant() {
        return garant;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public Boolean getNeed() {
        return need;
    }

    public Boolean getNoNeed() {
        return noNeed;
    }

    public Boolean getNoWait() {
        return noWait;
    }

    public Boolean getNonGarant() {
        return nonGarant;
    }

    public Boolean getNotToRule() {
        return notToRule;
    }

    public Boolean getRtOk() {
        return rtOk;
    }

    public Boolean getSollOk() {
        return sollOk;
    }

    public Boolean getTheoOk() {
        return theoOk;
    }

    public Boolean getToRule() {
        return toRule;
    }

    public Boolean getTrackChange() {
        return trackChange;
    }

    public Boolean getUseWalk() {
        return useWalk;
    }

    public Boolean getWaitExists() {
        return waitExists;
    }

    public Boolean getWruleExists() {
        return wruleExists;
    }

    /**
     * Stores the argument without a null check, and a later getAllRt returns that value unchanged.
     */
    public void setAllRt(Boolean allRt) {
        this.allRt = allRt;
    }

    public void setDeparted(Boolean departed) {
        this.departed = departed;
    }

    public void setGU(Boolean GU) {
        this.GU = GU;
    }

    public void setGarant(Boolean garant) {
        this.garant = garant;
    }

    /**
     * Replaces the list reference instead of copying the entries, so later changes to the caller's
     * list show through getMsgL.
     */
    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public void setNeed(Boolean need) {
        this.need = need;
    }

    public void setNoNeed(Boolean noNeed) {
        this.noNeed = noNeed;
    }

    public void setNoWait(Boolean noWait) {
        this.noWait = noWait;
    }

    public void setNonGarant(Boolean nonGarant) {
        this.nonGarant = nonGarant;
    }

    public void setNotToRule(Boolean notToRule) {
        this.notToRule = notToRule;
    }

    public void setRtOk(Boolean rtOk) {
        this.rtOk = rtOk;
    }

    public void setSollOk(Boolean sollOk) {
        this.sollOk = sollOk;
    }

    public void setTheoOk(Boolean theoOk) {
        this.theoOk = theoOk;
    }

    public void setToRule(Boolean toRule) {
        this.toRule = toRule;
    }

    public void setTrackChange(Boolean trackChange) {
        this.trackChange = trackChange;
    }

    public void setUseWalk(Boolean useWalk) {
        this.useWalk = useWalk;
    }

    public void setWaitExists(Boolean waitExists) {
        this.waitExists = waitExists;
    }

    public void setWruleExists(Boolean wruleExists) {
        this.wruleExists = wruleExists;
    }

}
