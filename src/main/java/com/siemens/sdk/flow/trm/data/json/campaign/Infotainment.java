/*
 * Holds the data of one infotainment element as a mutable bean: media references, map and list
 * display flags, location, text, quiz and voting fields, reward fields and a list of feedback
 * elements. Every member is a plain get/set pair except the feedback getter, which sorts the
 * stored list in place each time it is read, so callers see it in FeedbackElement's natural order.
 * Two private flags hold whether audio or TTS is playing for this element.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.Collections;
import java.util.List;

public class Infotainment {
    /**
     * Package-private fields with no initializers: primitive ones read 0 or false until set, while
     * String and boxed fields stay null, and code in the same package can reach them without the
     * accessors.
     */
    String audioRef;
    int elementType;
    int groupRef;
    int id;
    String imageRef;
    String language;
    String latlng;
    int ratingUnits;
    boolean showInList;
    boolean showOnMap;
    int storeRef;
    String text;
    String title;
    String webRef;
    String youtubeRef;
    /**
     * This field, along with quizTimer, rewardAmount and infotainmentType, is boxed, unlike most
     * numeric fields here, so null can mean no value; unboxing a null one into a primitive throws
     * NullPointerException.
     */
    Integer correctAnswer;
    String votingOptions;
    Integer quizTimer;
    String rewardLabel;
    Float rewardAmount;
    int rewardRef;
    Integer infotainmentType;
    /**
     * Starts null and is only filled by the setter; because the getter sorts it, reading it before
     * it is set throws NullPointerException.
     */
    private List<FeedbackElement> feedbackElements;
    private boolean isAudioPlaying;
    private boolean isTtsPlaying;
    String copyrightLabel;

    public String getAudioRef() {
        return audioRef;
    }

    public void setAudioRef(String audioRef) {
        this.audioRef = audioRef;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public int getGroupRef() {
        return groupRef;
    }

    public void setGroupRef(int groupRef) {
        this.groupRef = groupRef;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public int getRatingUnits() {
        return ratingUnits;
    }

    public void setRatingUnits(int ratingUnits) {
        this.ratingUnits = ratingUnits;
    }

    public boolean isShowInList() {
        return showInList;
    }

    public void setShowInList(boolean showInList) {
        this.showInList = showInList;
    }

    public boolean isShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    public int getStoreRef() {
        return storeRef;
    }

    public void setStoreRef(int storeRef) {
        this.storeRef = storeRef;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebRef() {
        return webRef;
    }

    public void setWebRef(String webRef) {
        this.webRef = webRef;
    }

    public String getYoutubeRef() {
        return youtubeRef;
    }

    public void setYoutubeRef(String youtubeRef) {
        this.youtubeRef = youtubeRef;
    }

    public Integer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Integer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getVotingOptions() {
        return votingOptions;
    }

    public void setVotingOptions(String votingOptions) {
        this.votingOptions = votingOptions;
    }

    public Integer getQuizTimer() {
        return quizTimer;
    }

    public void setQuizTimer(Integer quizTimer) {
        this.quizTimer = quizTimer;
    }

    public String getRewardLabel() {
        return rewardLabel;
    }

    public void setRewardLabel(String rewardLabel) {
        this.rewardLabel = rewardLabel;
    }

    public Float getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(Float rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardRef() {
        return rewardRef;
    }

    public void setRewardRef(int rewardRef) {
        this.rewardRef = rewardRef;
    }

    public Integer getInfotainmentType() {
        return infotainmentType;
    }

    public void setInfotainmentType(Integer infotainmentType) {
        this.infotainmentType = infotainmentType;
    }

    public List<FeedbackElement> getFeedbackElements() {
        // Sorts in place with FeedbackElement's compareTo on every call; since the setter keeps
        // the caller's reference without copying, the caller's own list is reordered too, and an
        // unmodifiable list makes this throw UnsupportedOperationException.
        Collections.sort(feedbackElements);
        return feedbackElements;
    }

    public void setFeedbackElements(List<FeedbackElement> feedbackElements) {
        this.feedbackElements = feedbackElements;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    /**
     * The setter drops the is prefix of the field, pairing with isAudioPlaying as one boolean
     * property named audioPlaying.
     */
    public void setAudioPlaying(boolean isAudioPlaying) {
        this.isAudioPlaying = isAudioPlaying;
    }

    public boolean isTtsPlaying() {
        return isTtsPlaying;
    }

    public void setTtsPlaying(boolean isTtsPlaying) {
        this.isTtsPlaying = isTtsPlaying;
    }

    public String getCopyrightLabel() {
        return copyrightLabel;
    }

    public void setCopyrightLabel(String copyrightLabel) {
        this.copyrightLabel = copyrightLabel;
    }

}
