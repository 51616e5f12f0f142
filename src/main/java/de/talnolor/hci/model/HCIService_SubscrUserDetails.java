/*
 * Carries one SubscrUserDetails request and one SubscrUserDetails result behind plain accessors;
 * nothing is set by default, and each setter overwrites its field with the value passed in.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrUserDetails {

    @Expose
    private HCIServiceRequest_SubscrUserDetails req;
    @Expose
    private HCIServiceResult_SubscrUserDetails res;

    public HCIServiceRequest_SubscrUserDetails getReq() {
        return req;
    }

    public HCIServiceResult_SubscrUserDetails getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrUserDetails value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrUserDetails value) {
        this.res = value;
    }

}
