/*
 * Pairs a LocWalkSearch request with a LocWalkSearch result using plain accessors; no checks link
 * the two, and both fields begin null when the object is created.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LocWalkSearch {

    @Expose
    private HCIServiceRequest_LocWalkSearch req;
    @Expose
    private HCIServiceResult_LocWalkSearch res;

    public HCIServiceRequest_LocWalkSearch getReq() {
        return req;
    }

    public HCIServiceResult_LocWalkSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LocWalkSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LocWalkSearch value) {
        this.res = value;
    }

}
