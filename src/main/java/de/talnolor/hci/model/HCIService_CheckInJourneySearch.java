/*
 * Pairs a check-in journey search request with its result. Both fields start null, and the
 * accessors hand the stored references in and out unchanged; a null argument simply clears a
 * field, and req and res are independent.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Suche nach Check-In-Fahrten
 */
public class HCIService_CheckInJourneySearch
{
    @Expose
    private HCIServiceRequest_CheckInJourneySearch req;

    @Expose
    private HCIServiceResult_CheckInJourneySearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInJourneySearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInJourneySearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInJourneySearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInJourneySearch res)
    {
        this.res = res;
    }
}
