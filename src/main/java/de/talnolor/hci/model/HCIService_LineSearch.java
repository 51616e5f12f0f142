/*
 * Pairs the LineSearch request type with its result type in two @Expose fields; setters overwrite,
 * getters return the current reference, and nothing is filled in by default.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LineSearch {

    @Expose
    private HCIServiceRequest_LineSearch req;
    @Expose
    private HCIServiceResult_LineSearch res;

    public HCIServiceRequest_LineSearch getReq() {
        return req;
    }

    public HCIServiceResult_LineSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LineSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LineSearch value) {
        this.res = value;
    }

}
