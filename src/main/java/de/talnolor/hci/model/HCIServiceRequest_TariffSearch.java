/*
 * Holds tariff search parameters: an HCITariffRequest, travelDate and travelTime strings, dep and
 * arr HCILocation values and two more strings, ctxRecon and trfCtx. Every field is exposed to gson
 * and null until set, and every accessor passes its value through without checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_TariffSearch extends HCIServiceRequest {

    @Expose
    private HCITariffRequest trfReq;

    @Expose
    private String travelDate;

    @Expose
    private String travelTime;

    /**
     * Stored and returned unchanged; this class never builds or reads ctxRecon or trfCtx.
     */
    @Expose
    private String ctxRecon;

    @Expose
    private HCILocation dep;

    @Expose
    private HCILocation arr;

    @Expose
    private String trfCtx;

    /**
     * The dep and arr accessors come first, but they map to fields declared after ctxRecon.
     */
    public HCILocation getDep() {
        return dep;
    }

    public void setDep(HCILocation dep) {
        this.dep = dep;
    }

    public HCILocation getArr() {
        return arr;
    }

    public void setArr(HCILocation arr) {
        this.arr = arr;
    }

    public String getTrfCtx() {
        return trfCtx;
    }

    public void setTrfCtx(String trfCtx) {
        this.trfCtx = trfCtx;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }
}
