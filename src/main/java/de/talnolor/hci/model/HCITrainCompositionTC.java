/*
 * Mutable holder combining a list of HCITrainCompositionGR entries, a list of HCITrainCompositionT
 * entries, two enum-typed fields and a boolean, all read and written through plain accessors. Each
 * field starts non-null: both lists are empty, r is false, and d and v hold the constants whose
 * names equal their @DefaultValue strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITrainCompositionTC
{

    @Expose
    private List<HCITrainCompositionGR> GR = new ArrayList<HCITrainCompositionGR>();
    @Expose
    private List<HCITrainCompositionT> T = new ArrayList<HCITrainCompositionT>();
    @DefaultValue("A")
    @Expose
    private HCITrainCompositionDirection d = HCITrainCompositionDirection.A;
    @DefaultValue("false")
    @Expose
    private Boolean r = false;
    @DefaultValue("B")
    @Expose
    private HCITrainCompositionValidity v = HCITrainCompositionValidity.B;

    public HCITrainCompositionDirection getD()
    {
        return d;
    }

    public List<HCITrainCompositionGR> getGR()
    {
        return GR;
    }

    public Boolean getR()
    {
        return r;
    }

    public List<HCITrainCompositionT> getT()
    {
        return T;
    }

    public HCITrainCompositionValidity getV()
    {
        return v;
    }

    public void setD(HCITrainCompositionDirection d)
    {
        this.d = d;
    }

    public void setGR(List<HCITrainCompositionGR> list)
    {
        this.GR = list;
    }

    public void setR(Boolean r)
    {
        this.r = r;
    }

    public void setT(List<HCITrainCompositionT> list)
    {
        this.T = list;
    }

    public void setV(HCITrainCompositionValidity v)
    {
        this.v = v;
    }
}
