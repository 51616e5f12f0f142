/*
 * Mutable bean with three independent fields, bitIdx, icoX and name, none given a default, so each
 * getter returns null until its setter runs; HCIConnectionScoreGroupSettings keeps a list of these
 * in selectL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIConnectionScoreGroupSelection
{

    @Expose
    private Integer bitIdx;
    @Expose
    private Integer icoX;
    @Expose
    private String name;

    public Integer getBitIdx()
    {
        return bitIdx;
    }

    public Integer getIcoX()
    {
        return icoX;
    }

    public String getName()
    {
        return name;
    }

    public void setBitIdx(Integer bitIdx)
    {
        this.bitIdx = bitIdx;
    }

    public void setIcoX(Integer icoX)
    {
        this.icoX = icoX;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
