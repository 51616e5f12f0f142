/*
 * Keeps one RatingSearch request and one RatingSearch result side by side, both marked @Expose;
 * setters store the given reference as is and getters return it unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_RatingSearch {

    @Expose
    private HCIServiceRequest_RatingSearch req;
    @Expose
    private HCIServiceResult_RatingSearch res;

    public HCIServiceRequest_RatingSearch getReq() {
        return req;
    }

    public HCIServiceResult_RatingSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_RatingSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_RatingSearch value) {
        this.res = value;
    }

}
