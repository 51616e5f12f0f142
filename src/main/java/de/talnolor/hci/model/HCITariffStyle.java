/*
 * Bundles six color slots for a tariff: each of bg, brd and fg has a DM counterpart, and every
 * slot is a plain field with a getter and setter, with no fallback between a slot and its
 * counterpart.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCITariffStyle {

    /**
     * All six fields start null; a getter returns null until its setter has been called.
     */
    @Expose
    private HCIColor bg;
    @Expose
    private HCIColor bgDM;
    @Expose
    private HCIColor brd;
    @Expose
    private HCIColor brdDM;
    @Expose
    private HCIColor fg;
    @Expose
    private HCIColor fgDM;

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }

    public HCIColor getBgDM() {
        return bgDM;
    }

    public void setBgDM(HCIColor bgDM) {
        this.bgDM = bgDM;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public void setBrd(HCIColor brd) {
        this.brd = brd;
    }

    public HCIColor getBrdDM() {
        return brdDM;
    }

    public void setBrdDM(HCIColor brdDM) {
        this.brdDM = brdDM;
    }

    public HCIColor getFg() {
        return fg;
    }

    public void setFg(HCIColor fg) {
        this.fg = fg;
    }

    public HCIColor getFgDM() {
        return fgDM;
    }

    public void setFgDM(HCIColor fgDM) {
        this.fgDM = fgDM;
    }

}
