/*
 * Pairs a StructGraph request with its result; as in the JourneyStructGraphPos holder, both fields
 * carry the same @Extension tag alongside @Expose, and the plain accessors leave either field null
 * until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIService_StructGraph {

    @Expose
    @Extension("SMARTVMS.1")
    private HCIServiceRequest_StructGraph req;
    @Expose
    @Extension("SMARTVMS.1")
    private HCIServiceResult_StructGraph res;

    public HCIServiceRequest_StructGraph getReq() {
        return req;
    }

    public HCIServiceResult_StructGraph getRes() {
        return res;
    }

    public void setReq(HCIServiceRequest_StructGraph value) {
        this.req = value;
    }

    public void setRes(HCIServiceResult_StructGraph value) {
        this.res = value;
    }

}
