/*
 * Holds one SubscrChannelConfirm request and one SubscrChannelConfirm result with plain getters
 * and setters; each setter replaces its field outright, and unset fields read back as null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrChannelConfirm {

    @Expose
    private HCIServiceRequest_SubscrChannelConfirm req;
    @Expose
    private HCIServiceResult_SubscrChannelConfirm res;

    public HCIServiceRequest_SubscrChannelConfirm getReq() {
        return req;
    }

    public HCIServiceResult_SubscrChannelConfirm getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrChannelConfirm value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrChannelConfirm value) {
        this.res = value;
    }

}
