/*
 * Bundles the RatingStore request and result types into a bean with plain accessors; either field
 * may be null, and nothing is created or validated on assignment.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_RatingStore {

    @Expose
    private HCIServiceRequest_RatingStore req;
    @Expose
    private HCIServiceResult_RatingStore res;

    public HCIServiceRequest_RatingStore getReq() {
        return req;
    }

    public HCIServiceResult_RatingStore getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_RatingStore value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_RatingStore value) {
        this.res = value;
    }

}
