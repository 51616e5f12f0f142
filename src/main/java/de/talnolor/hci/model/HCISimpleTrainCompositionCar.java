/*
 * Holds one car of a simple train composition as exposed fields read and written through plain
 * getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISimpleTrainCompositionCar {

    @Expose
    private String number;
    @Expose
    private String sect;
    @Expose
    private Integer type;
    /**
     * Starts as an empty list, so getAttrL is non-null on a fresh object; the getter returns this
     * same list, so a caller's edits change the object, and setAttrL can replace it with null.
     */
    @Expose
    private List<HCITrainCompositionA> attrL = new ArrayList<>();

    public List<HCITrainCompositionA> getAttrL() {
        return this.attrL;
    }

    public String getNumber() {
        return this.number;
    }

    public String getSect() {
        return this.sect;
    }

    public Integer getType() {
        return this.type;
    }

    public void setAttrL(List<HCITrainCompositionA> attrL) {
        this.attrL = attrL;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
