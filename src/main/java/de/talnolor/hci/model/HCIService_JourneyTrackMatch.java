/*
 * Wraps the JourneyTrackMatch request and result in one object with plain accessors; nothing ties
 * the two fields together, so either may be set, replaced or left null on its own.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_JourneyTrackMatch {

    @Expose
    private HCIServiceRequest_JourneyTrackMatch req;
    @Expose
    private HCIServiceResult_JourneyTrackMatch res;

    public HCIServiceRequest_JourneyTrackMatch getReq() {
        return req;
    }

    public HCIServiceResult_JourneyTrackMatch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_JourneyTrackMatch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_JourneyTrackMatch value) {
        this.res = value;
    }

}
