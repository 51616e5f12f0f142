/*
 * Pairs a ReconstructionContextConverter request with its matching result type as two @Expose
 * fields; the getters and setters just pass references through, so an unset field reads back as
 * null and the two fields can be set independently.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_ReconstructionContextConverter {

    @Expose
    private HCIServiceRequest_ReconstructionContextConverter req;
    @Expose
    private HCIServiceResult_ReconstructionContextConverter res;

    public HCIServiceRequest_ReconstructionContextConverter getReq() {
        return req;
    }

    public HCIServiceResult_ReconstructionContextConverter getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_ReconstructionContextConverter value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_ReconstructionContextConverter value) {
        this.res = value;
    }

}
