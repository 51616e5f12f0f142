/*
 * Mutable holder pairing a list of HCITrainCompositionC elements and a list of
 * HCITrainCompositionT elements with a string and three defaulted scalars, all reached through
 * plain getters and setters. Both lists begin empty rather than null, fc and lc begin at 0, and r
 * begins at false, matching their @DefaultValue strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITrainCompositionG
{

    @Expose
    private List<HCITrainCompositionC> C = new ArrayList<HCITrainCompositionC>();
    @Expose
    private List<HCITrainCompositionT> T = new ArrayList<HCITrainCompositionT>();
    @DefaultValue("0")
    @Expose
    private Integer fc = 0;
    @Expose
    private String i;
    @DefaultValue("0")
    @Expose
    private Integer lc = 0;
    @DefaultValue("false")
    @Expose
    private Boolean r = false;

    public List<HCITrainCompositionC> getC()
    {
        return C;
    }

    public Integer getFc()
    {
        return fc;
    }

    public String getI()
    {
        return i;
    }

    public Integer getLc()
    {
        return lc;
    }

    public Boolean getR()
    {
        return r;
    }

    public List<HCITrainCompositionT> getT()
    {
        return T;
    }

    public void setC(List<HCITrainCompositionC> list)
    {
        this.C = list;
    }

    public void setFc(Integer fc)
    {
        this.fc = fc;
    }

    public void setI(String i)
    {
        this.i = i;
    }

    public void setLc(Integer lc)
    {
        this.lc = lc;
    }

    public void setR(Boolean r)
    {
        this.r = r;
    }

    public void setT(List<HCITrainCompositionT> list)
    {
        this.T = list;
    }
}
