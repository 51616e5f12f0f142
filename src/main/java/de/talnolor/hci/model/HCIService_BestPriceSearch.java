/*
 * Bundles the request and result of the best price search into one object through a req and a res
 * field, each null until set. Both fields carry the same @Extension tag list, which is annotation
 * data this class never reads. The accessors store and return references unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

/**
 * Suche nach dem besten Preis zu einer Verbindung
 */
public class HCIService_BestPriceSearch
{
    @Expose
    @Extension(
    { "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    private HCIServiceRequest_BestPriceSearch req;

    @Expose
    @Extension(
    { "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    private HCIServiceResult_BestPriceSearch res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_BestPriceSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_BestPriceSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_BestPriceSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_BestPriceSearch res)
    {
        this.res = res;
    }
}
