/*
 * One answer a user gave to a feedback element: the infotainment and element it belongs to, the
 * element's type, the answers as one string, the user reference and the time of the event. The
 * class only stores these values.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.Date;

/**
 * A user's answer to a feedback element; multiFeedback holds the answers, comma-separated.
 */
public class FeedbackEvent {
    int infotainmentRef;
    int feedbackElementRef;
    /**
     * A copy of the element's feedbackType, so readers of the event need not look up the element.
     */
    int feedbackElementType;
    /**
     * Example: "2,4" holds two answers; splitting on "," gives the array ["2", "4"], and a single
     * answer holds no comma.
     */
    String multiFeedback;
    String userRef;
    /**
     * Stores the caller's Date reference, so changing that Date later changes the event.
     */
    Date eventTimestamp;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public int getFeedbackElementRef() {
        return feedbackElementRef;
    }

    public void setFeedbackElementRef(int feedbackElementRef) {
        this.feedbackElementRef = feedbackElementRef;
    }

    public int getFeedbackElementType() {
        return feedbackElementType;
    }

    public void setFeedbackElementType(int feedbackElementType) {
        this.feedbackElementType = feedbackElementType;
    }

    public String getMultiFeedback() {
        return multiFeedback;
    }

    public void setMultiFeedback(String multiFeedback) {
        this.multiFeedback = multiFeedback;
    }

    public String getUserRef() {
        return userRef;
    }

    public void setUserRef(String userRef) {
        this.userRef = userRef;
    }

    public Date getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(Date eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }
}
