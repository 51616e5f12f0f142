/*
 * Holds the NotificationSearch request and result objects together as two @Expose fields; getters
 * return the stored references unchanged and setters overwrite them, so null is a valid state for
 * either.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_NotificationSearch {

    @Expose
    private HCIServiceRequest_NotificationSearch req;
    @Expose
    private HCIServiceResult_NotificationSearch res;

    public HCIServiceRequest_NotificationSearch getReq() {
        return req;
    }

    public HCIServiceResult_NotificationSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_NotificationSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_NotificationSearch value) {
        this.res = value;
    }

}
