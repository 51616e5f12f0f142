/*
 * Pairs an HCIPlatformType with a txt string; both start null, and the mapper writes the type by
 * its HCIPlatformType code.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIPlatform {

    @Expose
    private HCIPlatformType type;

    @Expose
    private String txt;

    public HCIPlatformType getType() {
        return type;
    }

    public void setType(HCIPlatformType type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
