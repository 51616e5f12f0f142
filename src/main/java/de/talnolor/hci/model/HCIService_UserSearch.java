/*
 * Keeps a UserSearch request and a UserSearch result together; the accessors do no checking or
 * copying, and either field may be left null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_UserSearch {

    @Expose
    private HCIServiceRequest_UserSearch req;
    @Expose
    private HCIServiceResult_UserSearch res;

    public HCIServiceRequest_UserSearch getReq() {
        return req;
    }

    public HCIServiceResult_UserSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_UserSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_UserSearch value) {
        this.res = value;
    }

}
