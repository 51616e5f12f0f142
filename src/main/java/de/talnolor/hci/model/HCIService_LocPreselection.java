/*
 * Holds one LocPreselection request and one LocPreselection result with plain getters and setters;
 * the two fields are independent, so a result can be present without a request and vice versa.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LocPreselection {

    @Expose
    private HCIServiceRequest_LocPreselection req;
    @Expose
    private HCIServiceResult_LocPreselection res;

    public HCIServiceRequest_LocPreselection getReq() {
        return req;
    }

    public HCIServiceResult_LocPreselection getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LocPreselection value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LocPreselection value) {
        this.res = value;
    }

}
