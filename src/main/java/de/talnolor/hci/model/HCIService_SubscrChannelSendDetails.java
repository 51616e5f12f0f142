/*
 * Pairs the SubscrChannelSendDetails request type with its result type as two @Expose fields;
 * setters store the given reference, including null, and getters return the currently stored
 * object unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrChannelSendDetails {

    @Expose
    private HCIServiceRequest_SubscrChannelSendDetails req;
    @Expose
    private HCIServiceResult_SubscrChannelSendDetails res;

    public HCIServiceRequest_SubscrChannelSendDetails getReq() {
        return req;
    }

    public HCIServiceResult_SubscrChannelSendDetails getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrChannelSendDetails value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrChannelSendDetails value) {
        this.res = value;
    }

}
