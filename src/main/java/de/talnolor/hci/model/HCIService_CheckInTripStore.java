/*
 * Pairs a request to create, update or delete check-in trips with its result. Each field is null
 * until its setter runs, and each getter returns the same reference it was given, with no copy;
 * the setters accept null and never check anything.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Anlegen/Aktualisieren/Loeschen von Check-In-Reiseketten
 */
public class HCIService_CheckInTripStore
{
    @Expose
    private HCIServiceRequest_CheckInTripStore req;

    @Expose
    private HCIServiceResult_CheckInTripStore  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInTripStore getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInTripStore getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInTripStore req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInTripStore res)
    {
        this.res = res;
    }
}
