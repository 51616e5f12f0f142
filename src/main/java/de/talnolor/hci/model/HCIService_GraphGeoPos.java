/*
 * Pairs a geoposition service request with its result. Both fields start null and are only stored
 * and returned by their accessors: nothing is validated or copied, and req and res never affect
 * each other.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Bildet den Service Geoposition ab
 */
public class HCIService_GraphGeoPos
{
    @Expose
    private HCIServiceRequest_GraphGeoPos req;

    @Expose
    private HCIServiceResult_GraphGeoPos  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_GraphGeoPos getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_GraphGeoPos getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_GraphGeoPos req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_GraphGeoPos res)
    {
        this.res = res;
    }
}
