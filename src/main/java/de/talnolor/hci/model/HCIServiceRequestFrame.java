/*
 * Plain holder for one service call: a constant from HCIServiceMethod in meth, an
 * HCIServiceRequest body in req, plus cfg, ctx and id. All five fields start null and change only
 * through their setters. Nothing here checks that meth agrees with the type of req.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequestFrame {

    @Expose
    private HCIRequestConfig cfg;
    @Expose
    private String ctx;
    @Expose
    private String id;
    @Expose
    private HCIServiceMethod meth;
    @Expose
    private HCIServiceRequest req;

    public HCIRequestConfig getCfg() {
        return cfg;
    }

    public void setCfg(HCIRequestConfig cfg) {
        this.cfg = cfg;
    }

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceRequest getReq() {
        return req;
    }

    public void setReq(HCIServiceRequest req) {
        this.req = req;
    }

}
