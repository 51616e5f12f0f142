/*
 * Pairs a request to create, update or delete check-in journeys with its result. Both references
 * start null, and the setters overwrite them without validation or copying; a getter returns
 * exactly what its setter last stored, or null before any call.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Anlegen/Aktualisieren/Loeschen von Check-In-Fahrten
 */
public class HCIService_CheckInJourneyStore
{
    @Expose
    private HCIServiceRequest_CheckInJourneyStore req;

    @Expose
    private HCIServiceResult_CheckInJourneyStore  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_CheckInJourneyStore getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_CheckInJourneyStore getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_CheckInJourneyStore req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_CheckInJourneyStore res)
    {
        this.res = res;
    }
}
