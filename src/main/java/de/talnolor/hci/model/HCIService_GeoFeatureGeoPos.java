package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Liefert Details zu Geo Features in der Naehe des angegebenen Servicepoints
 */
public class HCIService_GeoFeatureGeoPos
{
    /**
     * Pairs a request with its result. No defaults exist, so both getters return null until the
     * matching setter is called.
     */
    @Expose
    private HCIServiceRequest_GeoFeatureGeoPos req;

    @Expose
    private HCIServiceResult_GeoFeatureGeoPos  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_GeoFeatureGeoPos getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_GeoFeatureGeoPos getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_GeoFeatureGeoPos req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_GeoFeatureGeoPos res)
    {
        this.res = res;
    }
}
