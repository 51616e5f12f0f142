/*
 * Holds the UserStore request and result as two @Expose fields with simple getters and setters;
 * unset fields read as null, and setters replace values as given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_UserStore {

    @Expose
    private HCIServiceRequest_UserStore req;
    @Expose
    private HCIServiceResult_UserStore res;

    public HCIServiceRequest_UserStore getReq() {
        return req;
    }

    public HCIServiceResult_UserStore getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_UserStore value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_UserStore value) {
        this.res = value;
    }

}
