/*
 * Holds a JourneyStructGraphPos request and result as a plain bean; unlike most sibling holders,
 * both fields carry an @Extension tag with the same value alongside @Expose, and the accessors
 * only read or assign the references.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIService_JourneyStructGraphPos {

    @Expose
    @Extension("SMARTVMS.1")
    private HCIServiceRequest_JourneyStructGraphPos req;
    @Expose
    @Extension("SMARTVMS.1")
    private HCIServiceResult_JourneyStructGraphPos res;

    public HCIServiceRequest_JourneyStructGraphPos getReq() {
        return req;
    }

    public HCIServiceResult_JourneyStructGraphPos getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_JourneyStructGraphPos value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_JourneyStructGraphPos value) {
        this.res = value;
    }

}
