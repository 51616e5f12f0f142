/*
 * Carries a userId string and the HCISubscrChannel whose new state is sent; the fields match the
 * create and delete classes exactly.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_SubscrChannelUpdate extends HCIServiceRequest {

    @Expose
    private String userId;
    @Expose
    private HCISubscrChannel channel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HCISubscrChannel getChannel() {
        return channel;
    }

    public void setChannel(HCISubscrChannel channel) {
        this.channel = channel;
    }
}
