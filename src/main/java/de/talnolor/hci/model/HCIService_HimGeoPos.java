/*
 * Keeps one HimGeoPos request and one HimGeoPos result together; the accessors do no checks or
 * copying, so null can be stored and a getter returns the object the setter was given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_HimGeoPos {

    @Expose
    private HCIServiceRequest_HimGeoPos req;
    @Expose
    private HCIServiceResult_HimGeoPos res;

    public HCIServiceRequest_HimGeoPos getReq() {
        return req;
    }

    public HCIServiceResult_HimGeoPos getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_HimGeoPos value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_HimGeoPos value) {
        this.res = value;
    }

}
