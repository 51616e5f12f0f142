/*
 * Extends HCIServiceResult with three exposed lists: HCIFeedback entries in feedbackL, HCIUser
 * entries in userL and strings in techMsgL. All three start as empty ArrayLists, so a fresh
 * instance returns empty lists rather than null. The getters return the stored list itself, not a
 * copy, so adding to what they return changes this object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_FeedbackSearch extends HCIServiceResult {

    @Expose
    private java.util.List<HCIFeedback> feedbackL = new ArrayList<HCIFeedback>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();
    @Expose
    private java.util.List<HCIUser> userL = new ArrayList<HCIUser>();

    public java.util.List<HCIFeedback> getFeedbackL() {
        return feedbackL;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public java.util.List<HCIUser> getUserL() {
        return userL;
    }

    public void setFeedbackL(java.util.List<HCIFeedback> feedbackL) {
        this.feedbackL = feedbackL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

    public void setUserL(java.util.List<HCIUser> userL) {
        this.userL = userL;
    }

}
