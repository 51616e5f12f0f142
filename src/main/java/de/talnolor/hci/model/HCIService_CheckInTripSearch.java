/*
 * Pairs a check-in trip search request with its result. Both fields start null, and the accessors
 * only store and return them: there is no validation, no copy and no link between req and res.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Suche nach Check-In-Reiseketten
 */
public class HCIService_CheckInTripSearch
{
    @Expose
    private HCIServiceRequest_CheckInTripSearch req;

    @Expose
    private HCIServiceResult_CheckInTripSearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInTripSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInTripSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInTripSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInTripSearch res)
    {
        this.res = res;
    }
}
