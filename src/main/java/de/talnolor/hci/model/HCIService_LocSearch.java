/*
 * Bundles a LocSearch request and its result as @Expose fields; the accessors pass references
 * straight through, and a getter returns null until the matching setter runs.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LocSearch {

    @Expose
    private HCIServiceRequest_LocSearch req;
    @Expose
    private HCIServiceResult_LocSearch res;

    public HCIServiceRequest_LocSearch getReq() {
        return req;
    }

    public HCIServiceResult_LocSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LocSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LocSearch value) {
        this.res = value;
    }

}
