/*
 * Wraps a single HCILocation, exposed to the JSON mapper and null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIPreselectionNode {

    @Expose
    private HCILocation loc;

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }
}
