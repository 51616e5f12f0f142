/*
 * Groups two Integer bounds with a list of HCIJourney objects in a mutable bean.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyFreq {

    @Expose
    private Integer minC;

    @Expose
    private Integer maxC;

    /**
     * Starts as an empty ArrayList, and getJnyL() returns this same list: adding to it changes
     * this object, and setJnyL(null) makes the getter return null.
     */
    @Expose
    private List<HCIJourney> jnyL = new ArrayList<HCIJourney>();

    public Integer getMinC() {
        return minC;
    }

    public void setMinC(Integer minC) {
        this.minC = minC;
    }

    public Integer getMaxC() {
        return maxC;
    }

    public void setMaxC(Integer maxC) {
        this.maxC = maxC;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }
}
