/*
 * Holds five boxed integer fields and one integer list, each exposed under its field name, with
 * getters and setters that store and return the values unchanged and no checks between them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISpatialFareValidity {

    @Expose
    private Integer DL;
    @Expose
    private Integer DS;
    @Expose
    private Integer OL;
    @Expose
    private Integer OS;
    @Expose
    private Integer RI;
    /**
     * The only field with a starting value: an empty list, so getVL is non-null until setVL passes
     * null; the getter returns the live list.
     */
    @Expose
    private List<Integer> VL = new ArrayList<>();

    public Integer getDL() {
        return this.DL;
    }

    public Integer getDS() {
        return this.DS;
    }

    public Integer getOL() {
        return this.OL;
    }

    public Integer getOS() {
        return this.OS;
    }

    public Integer getRI() {
        return this.RI;
    }

    public List<Integer> getVL() {
        return this.VL;
    }

    public void setDL(Integer DL) {
        this.DL = DL;
    }

    public void setDS(Integer DS) {
        this.DS = DS;
    }

    public void setOL(Integer OL) {
        this.OL = OL;
    }

    public void setOS(Integer OS) {
        this.OS = OS;
    }

    public void setRI(Integer RI) {
        this.RI = RI;
    }

    public void setVL(List<Integer> VL) {
        this.VL = VL;
    }

}
