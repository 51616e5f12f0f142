/*
 * Holds the ShareLocation request and result together with simple accessors; each setter replaces
 * its field with the given reference, and both fields are null until assigned.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_ShareLocation {

    @Expose
    private HCIServiceRequest_ShareLocation req;
    @Expose
    private HCIServiceResult_ShareLocation res;

    public HCIServiceRequest_ShareLocation getReq() {
        return req;
    }

    public HCIServiceResult_ShareLocation getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_ShareLocation value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_ShareLocation value) {
        this.res = value;
    }

}
