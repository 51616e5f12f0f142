/*
 * Holds a location filter's type, mode and String value as a mutable bean; all three start null
 * and setters store arguments unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCILocationFilter {

    @Expose
    private HCILocationFilterType type;

    @Expose
    private HCILocationFilterMode mode;

    /**
     * Kept as a plain String, with nothing here checking it against the type or mode.
     */
    @Expose
    private String value;

    public HCILocationFilterType getType() {
        return type;
    }

    public void setType(HCILocationFilterType type) {
        this.type = type;
    }

    public HCILocationFilterMode getMode() {
        return mode;
    }

    public void setMode(HCILocationFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
