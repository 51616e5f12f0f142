/*
 * Wraps a single HCIGisType field with a plain getter and setter. The field is null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIGisProfile {

    @Expose
    private HCIGisType type;

    public HCIGisType getType() {
        return type;
    }

    public void setType(HCIGisType type) {
        this.type = type;
    }
}
