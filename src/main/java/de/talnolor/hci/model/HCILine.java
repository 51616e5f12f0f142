/*
 * Describes a line for the JSON mapper: an id, a string regS, the integer fields locX and prodX,
 * several lists of integers, and lists of nested direction, journey and product graph objects.
 * Each field has a plain getter and setter. Nothing here cross-checks the lists, so the sizes of
 * jnyL and dirRefL are not tied together and integer entries are not range-checked.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILine {

    @de.talnolor.gson.annotations.Expose
    private List<HCILineDirection> dirJnyL = new ArrayList<HCILineDirection>();
    /**
     * Every list field starts empty, so getters on a new object return empty lists, not null. A
     * getter returns the live list, and a setter swaps in the caller's list without copying it.
     */
    @de.talnolor.gson.annotations.Expose
    private List<Integer> dirRefL = new ArrayList<Integer>();
    @de.talnolor.gson.annotations.Expose
    private List<HCIJourney> jnyL = new ArrayList<HCIJourney>();
    @de.talnolor.gson.annotations.Expose
    private String lineId;
    @de.talnolor.gson.annotations.Expose
    private List<Integer> locStartEndRefL = new ArrayList<Integer>();
    @de.talnolor.gson.annotations.Expose
    private List<Integer> locStopRefL = new ArrayList<Integer>();
    /**
     * The Integer fields stay null until set, unlike the lists, so unboxing getLocX() or
     * getProdX() into an int throws NullPointerException when unset.
     */
    @de.talnolor.gson.annotations.Expose
    private Integer locX;
    @de.talnolor.gson.annotations.Expose
    private List<HCIProductGraph> prodGraphL = new ArrayList<HCIProductGraph>();
    @de.talnolor.gson.annotations.Expose
    private Integer prodX;
    @de.talnolor.gson.annotations.Expose
    private String regS;

    public List<HCILineDirection> getDirJnyL() {
        return dirJnyL;
    }

    public List<Integer> getDirRefL() {
        return dirRefL;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public String getLineId() {
        return lineId;
    }

    public List<Integer> getLocStartEndRefL() {
        return locStartEndRefL;
    }

    public List<Integer> getLocStopRefL() {
        return locStopRefL;
    }

    public Integer getLocX() {
        return locX;
    }

    public List<HCIProductGraph> getProdGraphL() {
        return prodGraphL;
    }

    public Integer getProdX() {
        return prodX;
    }

    public String getRegS() {
        return regS;
    }

    public void setDirJnyL(List<HCILineDirection> dirJnyL) {
        this.dirJnyL = dirJnyL;
    }

    public void setDirRefL(List<Integer> dirRefL) {
        this.dirRefL = dirRefL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLocStartEndRefL(List<Integer> locStartEndRefL) {
        this.locStartEndRefL = locStartEndRefL;
    }

    public void setLocStopRefL(List<Integer> locStopRefL) {
        this.locStopRefL = locStopRefL;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public void setProdGraphL(List<HCIProductGraph> prodGraphL) {
        this.prodGraphL = prodGraphL;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public void setRegS(String regS) {
        this.regS = regS;
    }

}
