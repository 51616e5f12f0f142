/*
 * Carries a new user's userId and language strings plus the HCISubscrChannel list, all exposed to
 * gson.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_SubscrUserCreate extends HCIServiceRequest {

    @Expose
    private String userId;

    @Expose
    private String language;

    /**
     * Starts as an empty list, so a user built without channels sends an empty array; getChannels
     * hands out this list itself, letting callers add channels in place.
     */
    @Expose
    private List<HCISubscrChannel> channels = new ArrayList<HCISubscrChannel>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<HCISubscrChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<HCISubscrChannel> channels) {
        this.channels = channels;
    }
}
