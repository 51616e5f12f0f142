/*
 * Pairs the JourneyCourse request type with its result type as two @Expose fields; each setter
 * replaces its field outright, and each getter returns null until the matching setter has been
 * called.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_JourneyCourse {

    @Expose
    private HCIServiceRequest_JourneyCourse req;
    @Expose
    private HCIServiceResult_JourneyCourse res;

    public HCIServiceRequest_JourneyCourse getReq() {
        return req;
    }

    public HCIServiceResult_JourneyCourse getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_JourneyCourse value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_JourneyCourse value) {
        this.res = value;
    }

}
