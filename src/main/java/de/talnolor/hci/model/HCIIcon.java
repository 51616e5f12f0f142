/*
 * Holds nine icon properties as a mutable bean: four Strings, three HCIColor values, an
 * HCIShapeType and an Integer. Every field starts null and each setter stores its argument as
 * given, so any property may be absent.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIIcon {

    @Expose
    private String res;

    @Expose
    private HCIShapeType shp;

    @Expose
    private String shpRes;

    @Expose
    private String txt;

    @Expose
    private String txtS;

    @Expose
    private HCIColor fg;

    @Expose
    private HCIColor bg;

    @Expose
    private HCIColor brd;

    @Expose
    private Integer zIdx;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public HCIShapeType getShp() {
        return shp;
    }

    public void setShp(HCIShapeType shp) {
        this.shp = shp;
    }

    public String getShpRes() {
        return shpRes;
    }

    public void setShpRes(String shpRes) {
        this.shpRes = shpRes;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public HCIColor getFg() {
        return fg;
    }

    public void setFg(HCIColor fg) {
        this.fg = fg;
    }

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public void setBrd(HCIColor brd) {
        this.brd = brd;
    }

    /**
     * java.beans.Introspector would name this property ZIdx, not zIdx, because the text after get
     * starts with two capitals and so is left as it is.
     */
    public Integer getZIdx() {
        return zIdx;
    }

    public void setZIdx(Integer zIdx) {
        this.zIdx = zIdx;
    }
}
