/*
 * Pairs an eteId string with an HCILocation and an HCIRevitalizedLocationState, all exposed to
 * gson and null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIRevitalizedLocation {

    @Expose
    private String eteId;

    /**
     * Carries one of the codes UP or BR defined by that enum.
     */
    @Expose
    private HCIRevitalizedLocationState state;

    @Expose
    private HCILocation loc;

    public String getEteId() {
        return eteId;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCIRevitalizedLocationState getState() {
        return state;
    }

    public void setState(HCIRevitalizedLocationState state) {
        this.state = state;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }
}
