/*
 * Wraps a NotificationStore request and its result in one object; the accessors only read or
 * assign, and a field left unset reads back as null rather than a default object.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_NotificationStore {

    @Expose
    private HCIServiceRequest_NotificationStore req;
    @Expose
    private HCIServiceResult_NotificationStore res;

    public HCIServiceRequest_NotificationStore getReq() {
        return req;
    }

    public HCIServiceResult_NotificationStore getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_NotificationStore value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_NotificationStore value) {
        this.res = value;
    }

}
