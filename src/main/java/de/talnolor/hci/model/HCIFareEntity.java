/*
 * Groups four lists of strings, each read and replaced as a whole through its getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIFareEntity {

    /**
     * Each list starts empty, so the getters return an empty list rather than null until a setter
     * stores null.
     */
    @Expose
    private List<String> ID = new ArrayList<String>();

    @Expose
    private List<String> ON = new ArrayList<String>();
    @Expose
    private List<String> PN = new ArrayList<String>();
    @Expose
    private List<String> XV = new ArrayList<String>();

    public List<String> getID() {
        return ID;
    }

    public List<String> getON() {
        return ON;
    }

    public List<String> getPN() {
        return PN;
    }

    public List<String> getXV() {
        return XV;
    }

    /**
     * Setters keep the given list by reference, so later changes to it show through the getter.
     */
    public void setID(List<String> ID) {
        this.ID = ID;
    }

    public void setON(List<String> ON) {
        this.ON = ON;
    }

    public void setPN(List<String> PN) {
        this.PN = PN;
    }

    public void setXV(List<String> XV) {
        this.XV = XV;
    }

}
