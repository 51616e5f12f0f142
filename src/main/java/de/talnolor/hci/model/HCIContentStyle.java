/*
 * Carries a display mode and a template identifier for a piece of content; dspMode starts as COL,
 * matching its @DefaultValue, while tpl starts null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIContentStyle
{

    /**
     * Display mode
     */
    @Expose
    @DefaultValue("COL")
    private HCIContentStyleDisplayMode dspMode = HCIContentStyleDisplayMode.COL;
    /**
     * Template identifier
     */
    @Expose
    private String tpl;

    /**
     * Display mode
     */
    public HCIContentStyleDisplayMode getDspMode()
    {
        return dspMode;
    }

    /**
     * Template identifier
     */
    public String getTpl()
    {
        return tpl;
    }

    /**
     * Display mode
     */
    public void setDspMode(HCIContentStyleDisplayMode dspMode)
    {
        // Stores the argument as is, so passing null replaces the COL default and getDspMode then
        // returns null.
        this.dspMode = dspMode;
    }

    /**
     * Template identifier
     */
    public void setTpl(String tpl)
    {
        this.tpl = tpl;
    }

}
