/*
 * Extends HCIServiceResult with an exposed HCICommon, a list of HCIGeoFeature items and the string
 * list techMsgL. common is null until setCommon is called; both lists start empty.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_GeoFeatureGeoPos extends HCIServiceResult {

    @Expose
    private HCICommon common;
    @Expose
    private java.util.List<HCIGeoFeature> geoFeatures = new ArrayList<HCIGeoFeature>();
    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public HCICommon getCommon() {
        return common;
    }

    /**
     * Returns the live list, so callers that add features to it change this result directly.
     */
    public java.util.List<HCIGeoFeature> getGeoFeatures() {
        return geoFeatures;
    }

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public void setGeoFeatures(java.util.List<HCIGeoFeature> geoFeatures) {
        this.geoFeatures = geoFeatures;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
