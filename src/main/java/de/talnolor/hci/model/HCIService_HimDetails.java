/*
 * Bundles the HimDetails request and result objects in one bean; getters and setters only read and
 * replace the references, and a field that was never set reads back as null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_HimDetails {

    @Expose
    private HCIServiceRequest_HimDetails req;
    @Expose
    private HCIServiceResult_HimDetails res;

    public HCIServiceRequest_HimDetails getReq() {
        return req;
    }

    public HCIServiceResult_HimDetails getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_HimDetails value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_HimDetails value) {
        this.res = value;
    }

}
