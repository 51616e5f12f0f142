/*
 * Carries up to three lookup keys, a userId, a channelId and an Integer subscrId, each null until
 * set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_SubscrDetails extends HCIServiceRequest {

    @Expose
    private String userId;

    @Expose
    private String channelId;

    /**
     * Boxed Integer: unboxing getSubscrId() into an int throws NullPointerException when it was
     * never set.
     */
    @Expose
    private Integer subscrId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
