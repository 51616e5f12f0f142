/*
 * Holds five Integer fields as a mutable bean, matching HCIJourneyHimMsg field for field except
 * that the first is remX. Each starts null, so every getter may return null until its setter runs.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIJourneyRemark {

    @Expose
    private Integer remX;

    @Expose
    private Integer fLocX;

    @Expose
    private Integer tLocX;

    @Expose
    private Integer fIdx;

    @Expose
    private Integer tIdx;

    /**
     * Unboxing getRemX() into an int throws NullPointerException while the field is still unset.
     */
    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }

    public Integer getFLocX() {
        return fLocX;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }
}
