/*
 * Holds one list of fare entities that starts empty. The getter returns that same list, so callers
 * can add to it in place, and the setter replaces it as given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIFareCommon {

    @Expose
    private List<HCIFareEntity> FEL = new ArrayList<HCIFareEntity>();

    public List<HCIFareEntity> getFEL() {
        return FEL;
    }

    public void setFEL(List<HCIFareEntity> FEL) {
        this.FEL = FEL;
    }
}
