/*
 * Line style record: a type, two HCIColor objects and three Integers named sIcoX, eIcoX and zIdx.
 * Each field is exposed to the serializer and stored or returned unchanged by its getter and
 * setter, with no defaults.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIDrawableLineStyle {

    @Expose
    private HCIDrawableLineStyleType type;

    /**
     * bg and brd hold separate HCIColor instances. Their getters return that same instance, so
     * changing it changes this style.
     */
    @Expose
    private HCIColor bg;

    @Expose
    private HCIColor brd;

    /**
     * Nothing here bounds these Integer values, and each is null until set.
     */
    @Expose
    private Integer sIcoX;

    @Expose
    private Integer eIcoX;

    @Expose
    private Integer zIdx;

    public HCIDrawableLineStyleType getType() {
        return type;
    }

    public void setType(HCIDrawableLineStyleType type) {
        this.type = type;
    }

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public void setBrd(HCIColor brd) {
        this.brd = brd;
    }

    public Integer getSIcoX() {
        return sIcoX;
    }

    public void setSIcoX(Integer sIcoX) {
        this.sIcoX = sIcoX;
    }

    public Integer getEIcoX() {
        return eIcoX;
    }

    public void setEIcoX(Integer eIcoX) {
        this.eIcoX = eIcoX;
    }

    public Integer getZIdx() {
        return zIdx;
    }

    public void setZIdx(Integer zIdx) {
        this.zIdx = zIdx;
    }
}
