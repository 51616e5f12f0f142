/*
 * Pairs two Integers, ppIdx and locX, for HCIPolyline's ppLocRefL list; both are null until set,
 * so unboxing an unset one throws.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIPolyPointLocationRef {

    @Expose
    private Integer ppIdx;

    @Expose
    private Integer locX;

    public Integer getPpIdx() {
        return ppIdx;
    }

    public void setPpIdx(Integer ppIdx) {
        this.ppIdx = ppIdx;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }
}
