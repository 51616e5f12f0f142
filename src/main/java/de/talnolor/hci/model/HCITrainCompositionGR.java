/*
 * Holder for a string, a boolean defaulting to false and an integer, exposed through getters and
 * setters with no validation.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCITrainCompositionGR
{

    @Expose
    private String g;
    @DefaultValue("false")
    @Expose
    private Boolean r = false;
    @Expose
    private Integer tcgX;

    public String getG()
    {
        return g;
    }

    public Boolean getR()
    {
        return r;
    }

    public Integer getTcgX()
    {
        return tcgX;
    }

    public void setG(String g)
    {
        this.g = g;
    }

    public void setR(Boolean r)
    {
        this.r = r;
    }

    public void setTcgX(Integer tcgX)
    {
        this.tcgX = tcgX;
    }
}
