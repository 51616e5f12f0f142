/*
 * Pairs an optional leaving direction with a list of integer groups, both exposed for
 * serialization and accessed through plain getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISimpleTrainCompositionOutput {

    @Expose
    private HCISimpleTrainCompositionLeavingDirection dir;
    /**
     * Empty rather than null on a new object; the getter hands out this list itself.
     */
    @Expose
    private List<Integer> groupL = new ArrayList<>();

    public HCISimpleTrainCompositionLeavingDirection getDir() {
        return this.dir;
    }

    public List<Integer> getGroupL() {
        return this.groupL;
    }

    public void setDir(HCISimpleTrainCompositionLeavingDirection dir) {
        this.dir = dir;
    }

    public void setGroupL(List<Integer> groupL) {
        this.groupL = groupL;
    }

}
