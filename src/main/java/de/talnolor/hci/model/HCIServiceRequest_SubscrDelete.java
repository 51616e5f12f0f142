/*
 * Identifies a subscription to delete by a userId string and an Integer subscrId; the Integer is
 * boxed, so an unset id is null, not 0.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_SubscrDelete extends HCIServiceRequest {

    @Expose
    private String userId;

    @Expose
    private Integer subscrId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
