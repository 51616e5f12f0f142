/*
 * Holds a HCIServiceRequest_HimAffect and a HCIServiceResult_HimAffect side by side with plain
 * getters and setters; both fields carry @Expose and stay null until their setter runs.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_HimAffect {

    @Expose
    private HCIServiceRequest_HimAffect req;
    @Expose
    private HCIServiceResult_HimAffect res;

    public HCIServiceRequest_HimAffect getReq() {
        return req;
    }

    public HCIServiceResult_HimAffect getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_HimAffect value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_HimAffect value) {
        this.res = value;
    }

}
