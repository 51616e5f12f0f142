/*
 * Carries a ShareTrip request and a ShareTrip result as @Expose fields; getters return the stored
 * object as it is, and setters overwrite without any checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_ShareTrip {

    @Expose
    private HCIServiceRequest_ShareTrip req;
    @Expose
    private HCIServiceResult_ShareTrip res;

    public HCIServiceRequest_ShareTrip getReq() {
        return req;
    }

    public HCIServiceResult_ShareTrip getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_ShareTrip value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_ShareTrip value) {
        this.res = value;
    }

}
