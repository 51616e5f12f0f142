/*
 * Holds an Integer pair fLocX and tLocX plus three strings sDaysR, sDaysI and sDaysB, exposed to
 * gson with pass-through accessors. Nothing here parses the strings or relates the two integers,
 * and unset values are null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceDays {

    @Expose
    private Integer fLocX;

    @Expose
    private Integer tLocX;

    @Expose
    private String sDaysR;

    @Expose
    private String sDaysI;

    @Expose
    private String sDaysB;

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

    /**
     * Accessor names capitalise the first letter, as in getSDaysR, while gson's default naming
     * uses the field name sDaysR as the JSON key.
     */
    public String getSDaysR() {
        return sDaysR;
    }

    public void setSDaysR(String sDaysR) {
        this.sDaysR = sDaysR;
    }

    public String getSDaysI() {
        return sDaysI;
    }

    public void setSDaysI(String sDaysI) {
        this.sDaysI = sDaysI;
    }

    public String getSDaysB() {
        return sDaysB;
    }

    public void setSDaysB(String sDaysB) {
        this.sDaysB = sDaysB;
    }
}
