package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * A display style for a time. Each colour has a normal field and a dark mode field; they are set
 * independently, and nothing here falls back from one to the other.
 */
public class HCITimeDisplayStyle {

    /**
     * Background color
     * 
     */
    @Expose
    private HCIColor bg;
    /**
     * Background color Dark Mode
     * 
     */
    @Expose
    private HCIColor bgDM;
    /**
     * Border color
     * 
     */
    @Expose
    private HCIColor brd;
    /**
     * Border color Dark Mode
     * 
     */
    @Expose
    private HCIColor brdDM;
    /**
     * Foreground color
     * 
     */
    @Expose
    private HCIColor fg;
    /**
     * Foreground color Dark Mode
     * 
     */
    @Expose
    private HCIColor fgDM;
    /**
     * Icon index
     * 
     */
    @Expose
    private Integer icoX;
    /**
     * Content display mode
     * 
     */
    @Expose
    private HCITimeDisplayMode mode;
    /**
     * Strike out flag
     * 
     */
    @DefaultValue("false")
    @Expose
    private Boolean strikeOut = false;

    /**
     * Background color
     * 
     * @return
     *     The bg
     */
    public HCIColor getBg() {
        return bg;
    }

    /**
     * Background color Dark Mode
     * 
     * @return
     *     The bgDM
     */
    public HCIColor getBgDM() {
        // This is not derived from bg. It stays null unless set itself, even when bg is set.
        return bgDM;
    }

    /**
     * Border color
     * 
     * @return
     *     The brd
     */
    public HCIColor getBrd() {
        return brd;
    }

    /**
     * Border color Dark Mode
     * 
     * @return
     *     The brdDM
     */
    public HCIColor getBrdDM() {
        return brdDM;
    }

    /**
     * Foreground color
     * 
     * @return
     *     The fg
     */
    public HCIColor getFg() {
        return fg;
    }

    /**
     * Foreground color Dark Mode
     * 
     * @return
     *     The fgDM
     */
    public HCIColor getFgDM() {
        return fgDM;
    }

    /**
     * Icon index
     * 
     * @return
     *     The icoX
     */
    public Integer getIcoX() {
        // An icon index, not an icon; null means none was given. Nothing here checks its range.
        return icoX;
    }

    /**
     * Content display mode
     * 
     * @return
     *     The mode
     */
    public HCITimeDisplayMode getMode() {
        // This is null when unset, because the mode has no default.
        return mode;
    }

    /**
     * Strike out flag
     * 
     * @return
     *     The strikeOut
     */
    public Boolean getStrikeOut() {
        // A fresh object holds false, matching its @DefaultValue. setStrikeOut(null) turns it into
        // null, and unboxing that throws NullPointerException.
        return strikeOut;
    }

    /**
     * Background color
     * 
     * @param bg
     *     The bg
     */
    public void setBg(HCIColor bg) {
        this.bg = bg;
    }

    /**
     * Background color Dark Mode
     * 
     * @param bgDM
     *     The bgDM
     */
    public void setBgDM(HCIColor bgDM) {
        this.bgDM = bgDM;
    }

    /**
     * Border color
     * 
     * @param brd
     *     The brd
     */
    public void setBrd(HCIColor brd) {
        this.brd = brd;
    }

    /**
     * Border color Dark Mode
     * 
     * @param brdDM
     *     The brdDM
     */
    public void setBrdDM(HCIColor brdDM) {
        this.brdDM = brdDM;
    }

    /**
     * Foreground color
     * 
     * @param fg
     *     The fg
     */
    public void setFg(HCIColor fg) {
        this.fg = fg;
    }

    /**
     * Foreground color Dark Mode
     * 
     * @param fgDM
     *     The fgDM
     */
    public void setFgDM(HCIColor fgDM) {
        this.fgDM = fgDM;
    }

    /**
     * Icon index
     * 
     * @param icoX
     *     The icoX
     */
    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    /**
     * Content display mode
     * 
     * @param mode
     *     The mode
     */
    public void setMode(HCITimeDisplayMode mode) {
        // Any mode is stored, null included, with no check against the colours or strikeOut.
        this.mode = mode;
    }

    /**
     * Strike out flag
     * 
     * @param strikeOut
     *     The strikeOut
     */
    public void setStrikeOut(Boolean strikeOut) {
        this.strikeOut = strikeOut;
    }

}
