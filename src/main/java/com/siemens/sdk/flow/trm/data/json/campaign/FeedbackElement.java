/*
 * Holds one feedback question tied to an infotainment: its type, layout, rating scale, question
 * text, voting options and correct answers as raw strings. Its natural order is by id alone, so
 * sorting a list of questions puts them in ascending id order.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A question of an infotainment (rating, voting, quiz, free text); questions sort by their id.
 */
public class FeedbackElement implements Comparable<FeedbackElement> {
    int id;
    int infotainmentRef;
    int feedbackType;
    int layoutType;
    /**
     * A primitive, so it reads 0 when not set.
     */
    int ratingUnits;
    String text;
    /**
     * Kept as raw text; nothing here splits it into single options.
     */
    String votingOptions;
    /**
     * Raw text, compared against answers by the callers and not here.
     */
    String correctAnswers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInfotainmentRef() {
        return infotainmentRef;
    }

    public void setInfotainmentRef(int infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getRatingUnits() {
        return ratingUnits;
    }

    public void setRatingUnits(int ratingUnits) {
        this.ratingUnits = ratingUnits;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    public void setVotingOptions(String votingOptions) {
        this.votingOptions = votingOptions;
    }

    public String getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(String correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    @Override
    public int compareTo(FeedbackElement other) {
        // Integer.compare avoids the overflow that id - other.id would hit for ids far apart. For
        // example, ids 3 and 7 give a negative result, so 3 sorts first. equals is not overridden,
        // so a TreeSet treats two different elements with the same id as one.
        return Integer.compare(id, other.id);
    }
}
