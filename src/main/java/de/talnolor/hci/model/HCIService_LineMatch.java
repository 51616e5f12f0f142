/*
 * Keeps a LineMatch request and a LineMatch result together behind simple accessors; values are
 * stored as given, without validation or copying, and both start out null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LineMatch {

    @Expose
    private HCIServiceRequest_LineMatch req;
    @Expose
    private HCIServiceResult_LineMatch res;

    public HCIServiceRequest_LineMatch getReq() {
        return req;
    }

    public HCIServiceResult_LineMatch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LineMatch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LineMatch value) {
        this.res = value;
    }

}
