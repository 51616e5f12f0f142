/*
 * Pairs a request to create, update or delete check-in locations with its result. Both fields
 * start null; setters replace a reference without checks, null included, and getters return the
 * stored object itself, so the two fields stay unrelated.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Anlegen/Aktualisieren/Loeschen von Check-In-Haltestellen
 */
public class HCIService_CheckInLocationStore
{
    @Expose
    private HCIServiceRequest_CheckInLocationStore req;

    @Expose
    private HCIServiceResult_CheckInLocationStore  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInLocationStore getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInLocationStore getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInLocationStore req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInLocationStore res)
    {
        this.res = res;
    }
}
