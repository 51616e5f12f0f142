/*
 * Holds one map layer as read from or written to JSON: string and Integer fields, a list of
 * strings and two HCIGeoRect values, each marked @Expose and reached only through its getter and
 * setter. No method checks or derives anything, so values stay as the mapper or a caller put them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIMapLayer {

    @Expose
    private String id;

    @Expose
    private String url;

    /**
     * Starts as an empty list, so getSubd does not return null on a freshly built object; setSubd
     * stores the caller's list itself and can put null back.
     */
    @Expose
    private List<String> subd = new ArrayList<String>();

    @Expose
    private String lbl;

    /**
     * Boxed Integer fields are null when unset, so unboxing getIcoX, getOpacity, getZoomMin or
     * getZoomMax into an int then throws NullPointerException.
     */
    @Expose
    private Integer icoX;

    @Expose
    private String attrb;

    @Expose
    private Integer opacity;

    /**
     * Nothing here keeps zoomMin at or below zoomMax; both are stored as given.
     */
    @Expose
    private Integer zoomMin;

    @Expose
    private Integer zoomMax;

    @Expose
    private HCIGeoRect initBBox;

    @Expose
    private HCIGeoRect extent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getSubd() {
        return subd;
    }

    public void setSubd(List<String> subd) {
        this.subd = subd;
    }

    public String getLbl() {
        return lbl;
    }

    public void setLbl(String lbl) {
        this.lbl = lbl;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getAttrb() {
        return attrb;
    }

    public void setAttrb(String attrb) {
        this.attrb = attrb;
    }

    public Integer getOpacity() {
        return opacity;
    }

    public void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public Integer getZoomMin() {
        return zoomMin;
    }

    public void setZoomMin(Integer zoomMin) {
        this.zoomMin = zoomMin;
    }

    public Integer getZoomMax() {
        return zoomMax;
    }

    public void setZoomMax(Integer zoomMax) {
        this.zoomMax = zoomMax;
    }

    public HCIGeoRect getInitBBox() {
        return initBBox;
    }

    public void setInitBBox(HCIGeoRect initBBox) {
        this.initBBox = initBBox;
    }

    public HCIGeoRect getExtent() {
        return extent;
    }

    public void setExtent(HCIGeoRect extent) {
        this.extent = extent;
    }
}
