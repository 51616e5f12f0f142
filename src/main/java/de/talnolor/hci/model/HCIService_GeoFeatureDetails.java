/*
 * Pairs a geo feature details request with its result. Both fields are null until set; each setter
 * overwrites its field without checks, null included, and each getter returns that same object
 * unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Details zu einem Geo Feature
 */
public class HCIService_GeoFeatureDetails
{
    @Expose
    private HCIServiceRequest_GeoFeatureDetails req;

    @Expose
    private HCIServiceResult_GeoFeatureDetails  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_GeoFeatureDetails getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_GeoFeatureDetails getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_GeoFeatureDetails req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_GeoFeatureDetails res)
    {
        this.res = res;
    }
}
