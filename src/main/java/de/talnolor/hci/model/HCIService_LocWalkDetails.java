/*
 * Keeps the LocWalkDetails request and result in one bean; each setter replaces its field as
 * given, including with null, and each getter returns whatever was last stored there.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LocWalkDetails {

    @Expose
    private HCIServiceRequest_LocWalkDetails req;
    @Expose
    private HCIServiceResult_LocWalkDetails res;

    public HCIServiceRequest_LocWalkDetails getReq() {
        return req;
    }

    public HCIServiceResult_LocWalkDetails getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LocWalkDetails value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LocWalkDetails value) {
        this.res = value;
    }

}
