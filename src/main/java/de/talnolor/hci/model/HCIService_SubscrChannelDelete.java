/*
 * Keeps a SubscrChannelDelete request next to its result using simple accessors; the fields are
 * independent of each other and both stay null until their setters are called.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrChannelDelete {

    @Expose
    private HCIServiceRequest_SubscrChannelDelete req;
    @Expose
    private HCIServiceResult_SubscrChannelDelete res;

    public HCIServiceRequest_SubscrChannelDelete getReq() {
        return req;
    }

    public HCIServiceResult_SubscrChannelDelete getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrChannelDelete value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrChannelDelete value) {
        this.res = value;
    }

}
