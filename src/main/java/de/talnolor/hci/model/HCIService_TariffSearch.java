/*
 * Bundles a TariffSearch request with its result as @Expose fields; accessors pass the references
 * straight through, and both fields remain null until assigned.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIService_TariffSearch {

    @Expose
    private HCIServiceRequest_TariffSearch req;
    @Expose
    private HCIServiceResult_TariffSearch res;

    public HCIServiceRequest_TariffSearch getReq() {
        return req;
    }

    public HCIServiceResult_TariffSearch getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_TariffSearch value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_TariffSearch value) {
        this.res = value;
    }

}
