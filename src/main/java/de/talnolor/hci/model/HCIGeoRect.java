/*
 * Holds two HCICoord objects, llCrd and urCrd, each exposed to the serializer. Nothing here checks
 * how the two relate, and each is null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIGeoRect {

    @Expose
    private HCICoord llCrd;

    @Expose
    private HCICoord urCrd;

    public HCICoord getLlCrd() {
        return llCrd;
    }

    public void setLlCrd(HCICoord llCrd) {
        this.llCrd = llCrd;
    }

    public HCICoord getUrCrd() {
        return urCrd;
    }

    public void setUrCrd(HCICoord urCrd) {
        this.urCrd = urCrd;
    }
}
