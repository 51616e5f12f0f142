/*
 * Describes one journey filter as a mutable bean: a type and a mode from the two enums in this
 * package, two free Strings, and an Integer whose default is -1 rather than null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIJourneyFilter {

    @Expose
    private HCIJourneyFilterType type;

    @Expose
    private HCIJourneyFilterMode mode;

    @Expose
    private String value;

    @Expose
    private String meta;

    /**
     * Initializer and DefaultValue agree on -1, so new HCIJourneyFilter().getLocIdx() returns -1;
     * setLocIdx(null) still replaces it with null.
     */
    @DefaultValue("-1")
    @Expose
    private Integer locIdx = -1;

    public HCIJourneyFilterType getType() {
        return type;
    }

    public void setType(HCIJourneyFilterType type) {
        this.type = type;
    }

    public HCIJourneyFilterMode getMode() {
        return mode;
    }

    public void setMode(HCIJourneyFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Integer getLocIdx() {
        return locIdx;
    }

    public void setLocIdx(Integer locIdx) {
        this.locIdx = locIdx;
    }
}
