/*
 * Pairs the UserLogin request and result objects in a plain bean; setters overwrite and getters
 * return the stored reference, with null when never set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_UserLogin {

    @Expose
    private HCIServiceRequest_UserLogin req;
    @Expose
    private HCIServiceResult_UserLogin res;

    public HCIServiceRequest_UserLogin getReq() {
        return req;
    }

    public HCIServiceResult_UserLogin getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_UserLogin value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_UserLogin value) {
        this.res = value;
    }

}
