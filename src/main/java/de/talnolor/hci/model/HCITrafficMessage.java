/*
 * A mutable holder for a traffic message. It has the boxed Integer tmid, a name and desc, the
 * boxed Integers icoX and locX, and an HCIPolylineGroup. Each field is marked @Expose and reached
 * only through its getter and setter. The numbers are Integer objects, so an unset one reads as
 * null rather than zero, and unboxing it to int throws NullPointerException.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCITrafficMessage {

    @Expose
    private Integer tmid;

    @Expose
    private String name;

    @Expose
    private String desc;

    @Expose
    private Integer icoX;

    @Expose
    private Integer locX;

    @Expose
    private HCIPolylineGroup polyG;

    public Integer getTmid() {
        return tmid;
    }

    public void setTmid(Integer tmid) {
        this.tmid = tmid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }
}
