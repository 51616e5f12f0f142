/*
 * Pairs a check-in location search request with its result. Both fields are null until set, and
 * each accessor only stores or returns its field unchanged, so whatever object a caller passes in
 * is the one later returned.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Suche nach Check-In-Haltestellen
 */
public class HCIService_CheckInLocationSearch
{
    @Expose
    private HCIServiceRequest_CheckInLocationSearch req;

    @Expose
    private HCIServiceResult_CheckInLocationSearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInLocationSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInLocationSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInLocationSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInLocationSearch res)
    {
        this.res = res;
    }
}
