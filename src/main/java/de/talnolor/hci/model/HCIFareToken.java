/*
 * Holds one fare token as a plain mutable bean: a count, a mode from HCIFareTokenMode and a
 * free-text type, each read and written through its own accessor pair with no validation or
 * defaults, so a new instance has all three fields null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIFareToken
{

    /**
     * Boxed Integer, so an absent count stays null instead of becoming 0.
     */
    @Expose
    private Integer num;
    /**
     * Enum: HCIFareTokenMode
     */
    @Expose
    private HCIFareTokenMode mode;

    @Expose
    private String type;

    /**
     * @return num
     */
    public Integer getNum()
    {
        return num;
    }

    /**
     * Enum: HCIFareTokenMode
     * 
     * @return mode
     */
    public HCIFareTokenMode getMode()
    {
        return mode;
    }

    /**
     * @return type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param num
     */
    public void setNum(final Integer num)
    {
        this.num = num;
    }

    /**
     * Enum: HCIFareTokenMode
     * 
     * @param mode
     */
    public void setMode(final HCIFareTokenMode mode)
    {
        this.mode = mode;
    }

    /**
     * @param type
     */
    public void setType(final String type)
    {
        this.type = type;
    }

}
