/*
 * Extends HCIServiceResult with three exposed fields: an HCICommon, one HCIGeoFeature and the
 * string list techMsgL. The two single objects start null until set, while techMsgL starts as an
 * empty list.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_GeoFeatureDetails extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private HCIGeoFeature geoFeature;
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    public HCIGeoFeature getGeoFeature() {
        return geoFeature;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setGeoFeature(HCIGeoFeature geoFeature) {
        this.geoFeature = geoFeature;
    }

    /**
     * Keeps the caller's list reference. Null is accepted and is later returned by getTechMsgL.
     */
    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
