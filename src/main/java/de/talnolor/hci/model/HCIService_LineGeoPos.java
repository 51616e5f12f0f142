/*
 * Groups the LineGeoPos request and result objects into one bean whose setters assign and whose
 * getters return the stored references; either field is null until assigned.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_LineGeoPos {

    @Expose
    private HCIServiceRequest_LineGeoPos req;
    @Expose
    private HCIServiceResult_LineGeoPos res;

    public HCIServiceRequest_LineGeoPos getReq() {
        return req;
    }

    public HCIServiceResult_LineGeoPos getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_LineGeoPos value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_LineGeoPos value) {
        this.res = value;
    }

}
