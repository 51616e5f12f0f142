package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * GIS Suche / GIS Suche / Erst GIS liefern dann Fahrplaninformationen fuer die Servicepoints
 */
public class HCIService_GisSearch
{
    /**
     * Request and result pair. Both fields start null, and the setters store their argument
     * directly, null included.
     */
    @Expose
    private HCIServiceRequest_GisSearch req;

    @Expose
    private HCIServiceResult_GisSearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_GisSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_GisSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_GisSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_GisSearch res)
    {
        this.res = res;
    }
}
