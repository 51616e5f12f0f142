/*
 * Pairs an HCILocation with a boxed Integer min, both marked @Expose. An unset min reads as null,
 * not zero.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIViaLocation {

    @Expose
    private HCILocation loc;

    @Expose
    private Integer min;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
