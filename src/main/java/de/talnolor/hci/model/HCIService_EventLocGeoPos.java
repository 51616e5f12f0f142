package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Ersatzhaltstellensuche / Liefert fuer eine Haltestelle die benachbarten Haltestellen
 */
public class HCIService_EventLocGeoPos
{
    /**
     * Request and result pair. Both fields are null on a new instance, and the setters store the
     * given object unchecked.
     */
    @Expose
    private HCIServiceRequest_EventLocGeoPos req;

    @Expose
    private HCIServiceResult_EventLocGeoPos  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_EventLocGeoPos getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_EventLocGeoPos getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_EventLocGeoPos req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_EventLocGeoPos res)
    {
        this.res = res;
    }
}
