/*
 * Holds the SubscrChannelUpdate request and result in one object; the getters and setters only
 * read or replace references, so either field can be null at any time.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrChannelUpdate {

    @Expose
    private HCIServiceRequest_SubscrChannelUpdate req;
    @Expose
    private HCIServiceResult_SubscrChannelUpdate res;

    public HCIServiceRequest_SubscrChannelUpdate getReq() {
        return req;
    }

    public HCIServiceResult_SubscrChannelUpdate getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrChannelUpdate value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrChannelUpdate value) {
        this.res = value;
    }

}
