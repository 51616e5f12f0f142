/*
 * Holds a subscription user's id, language string and the channels open to that user. These are
 * plain stored values with no checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrUserDetails {

    @Expose
    private String userId;

    @Expose
    private String language;

    /**
     * Starts empty. It is the user-level counterpart of HCISubscrDetails.channels, and nothing
     * here checks one list against the other.
     */
    @Expose
    private List<HCISubscrChannel> availableChannels = new ArrayList<HCISubscrChannel>();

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

    public List<HCISubscrChannel> getAvailableChannels() {
        return availableChannels;
    }

    public void setAvailableChannels(List<HCISubscrChannel> availableChannels) {
        this.availableChannels = availableChannels;
    }
}
