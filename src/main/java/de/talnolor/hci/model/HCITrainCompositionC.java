/*
 * Mutable holder whose eight exposed fields are read and written only through matching getters and
 * setters, with no checks or derived values. The list starts as an empty ArrayList, and l and r
 * start at 0 and false, mirroring their @DefaultValue strings; every other field stays null until
 * set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITrainCompositionC
{

    @Expose
    private List<HCITrainCompositionA> A = new ArrayList<HCITrainCompositionA>();
    @Expose
    private String i;
    @DefaultValue("0")
    @Expose
    private Integer l = 0;
    @Expose
    private String n;
    @DefaultValue("false")
    @Expose
    private Boolean r = false;
    @Expose
    private String s;
    @Expose
    private String t;
    @Expose
    private Integer tcctX;

    public List<HCITrainCompositionA> getA()
    {
        return A;
    }

    public String getI()
    {
        return i;
    }

    public Integer getL()
    {
        return l;
    }

    public String getN()
    {
        return n;
    }

    public Boolean getR()
    {
        return r;
    }

    public String getS()
    {
        return s;
    }

    public String getT()
    {
        return t;
    }

    public Integer getTcctX()
    {
        return tcctX;
    }

    public void setA(List<HCITrainCompositionA> list)
    {
        // Stores the caller's list itself, not a copy, so later changes through either reference
        // show in both; passing null makes getA return null.
        this.A = list;
    }

    public void setI(String i)
    {
        this.i = i;
    }

    public void setL(Integer l)
    {
        this.l = l;
    }

    public void setN(String n)
    {
        this.n = n;
    }

    public void setR(Boolean r)
    {
        this.r = r;
    }

    public void setS(String s)
    {
        this.s = s;
    }

    public void setT(String t)
    {
        this.t = t;
    }

    public void setTcctX(Integer tcctX)
    {
        this.tcctX = tcctX;
    }
}
