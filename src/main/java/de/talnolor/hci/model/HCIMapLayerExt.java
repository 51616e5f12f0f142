/*
 * Holds an Integer mapLayX with show and selectable flags; HCIMapLayerConf keeps these in its base
 * map and overlay lists.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIMapLayerExt {

    @Expose
    private Integer mapLayX;

    /**
     * Both flags start false rather than null, so unboxing them on a new object works until a
     * setter stores null.
     */
    @Expose
    private Boolean show = false;

    @Expose
    private Boolean selectable = false;

    public Integer getMapLayX() {
        return mapLayX;
    }

    public void setMapLayX(Integer mapLayX) {
        this.mapLayX = mapLayX;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    public void setSelectable(Boolean selectable) {
        this.selectable = selectable;
    }
}
