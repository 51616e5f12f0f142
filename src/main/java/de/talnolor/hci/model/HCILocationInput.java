/*
 * Pairs an HCILocation with an HCILocationField and an Integer, all starting null, in a mutable
 * bean.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCILocationInput {

    @Expose
    private HCILocation loc;
    @Expose
    private HCILocationField field;
    @Expose
    private Integer maxLoc;

    /**
     * Returns the stored HCILocation itself, so changing it alters the location this input holds.
     */
    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public HCILocationField getField() {
        return field;
    }

    public void setField(HCILocationField field) {
        this.field = field;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }
}
