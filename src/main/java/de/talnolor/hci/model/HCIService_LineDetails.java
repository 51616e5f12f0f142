/*
 * Carries a LineDetails request next to its result, both marked @Expose; the getters and setters
 * just hand the references through, and unset fields remain null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LineDetails {

    @Expose
    private HCIServiceRequest_LineDetails req;
    @Expose
    private HCIServiceResult_LineDetails res;

    public HCIServiceRequest_LineDetails getReq() {
        return req;
    }

    public HCIServiceResult_LineDetails getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LineDetails value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LineDetails value) {
        this.res = value;
    }

}
