/*
 * Same two fields as HCIServiceResult_SubscrUserCreate: an HCISubscrResultStatus and a user id
 * string, each null until its setter runs.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceResult_SubscrUserUpdate extends HCIServiceResult {

    @Expose
    private HCISubscrResultStatus result;

    @Expose
    private String userId;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public void setResult(HCISubscrResultStatus result) {
        this.result = result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
