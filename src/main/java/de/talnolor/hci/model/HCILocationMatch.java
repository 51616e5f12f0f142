/*
 * Holds a list of HCILocation objects plus two Strings; unlike HCILocationInput, its field is a
 * plain String rather than an HCILocationField.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCILocationMatch {

    /**
     * Starts as an empty ArrayList returned by reference, so getLocL() is non-null until
     * setLocL(null) is called.
     */
    @Expose
    private List<HCILocation> locL = new ArrayList<HCILocation>();

    @Expose
    private String field;

    @Expose
    private String state;

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
