/*
 * Bundles the SubscrChannelCreate request and result objects into one bean with @Expose fields;
 * accessors neither copy nor validate, so a getter returns exactly what was last set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_SubscrChannelCreate {

    @Expose
    private HCIServiceRequest_SubscrChannelCreate req;
    @Expose
    private HCIServiceResult_SubscrChannelCreate res;

    public HCIServiceRequest_SubscrChannelCreate getReq() {
        return req;
    }

    public HCIServiceResult_SubscrChannelCreate getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_SubscrChannelCreate value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_SubscrChannelCreate value) {
        this.res = value;
    }

}
