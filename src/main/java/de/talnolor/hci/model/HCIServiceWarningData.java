/*
 * Pairs a warning code, held as an HCIServiceWarning constant, with its free text. Both fields
 * start null, and the accessors only store and return them, with no checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Warnungsinformation
 */
public class HCIServiceWarningData
{
    @Expose
    private String             text;

    @Expose
    private HCIServiceWarning warn;

    /**
     * Freitext zur Warnung
     */
    public String getText()
    {
        return text;
    }

    /**
     * Kurzer textueller Code zur Warnung
     */
    public HCIServiceWarning getWarn()
    {
        return warn;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setWarn(HCIServiceWarning warn)
    {
        this.warn = warn;
    }
}
