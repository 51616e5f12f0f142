/*
 * Holds one message entry: an HCIMessageType, a set of Integer fields, an HCIMessageStyleType, an
 * HCIColor and a list of HCIMessageTagType values, all exposed to the JSON mapper and passed
 * through plain getters and setters. Three fields have starting values: prio and sort are 0 and
 * persist is true, so a new object reports those until something overwrites them, while every
 * other scalar starts as null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIMessage {

    @Expose
    private HCIMessageType type;

    @Expose
    private Integer remX;

    @Expose
    private Integer himX;

    @Expose
    private Integer trfMsgX;

    @Expose
    private Integer extCX;

    /**
     * fIdx, tIdx, fLocX and tLocX are stored independently; nothing checks that fIdx is at most
     * tIdx or that either one is set.
     */
    @Expose
    private Integer fIdx;

    @Expose
    private Integer tIdx;

    @Expose
    private Integer fLocX;

    @Expose
    private Integer tLocX;

    /**
     * Defaults to 0 rather than null, so getPrio and getSort can be unboxed on a new object; a
     * setter passing null undoes that.
     */
    @Expose
    private Integer prio = 0;

    @Expose
    private Integer sort = 0;

    /**
     * Starts true, the only field here whose default is not null, zero or an empty list.
     */
    @Expose
    private Boolean persist = true;

    @Expose
    private HCIMessageStyleType sty;

    @Expose
    private HCIColor txtC;

    /**
     * Starts empty; each entry is an HCIMessageTagType, which declares only RES_GEO_FLY_WEB.
     */
    @Expose
    private List<HCIMessageTagType> tagL = new ArrayList<HCIMessageTagType>();

    public HCIMessageType getType() {
        return type;
    }

    public void setType(HCIMessageType type) {
        this.type = type;
    }

    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }

    public Integer getHimX() {
        return himX;
    }

    public void setHimX(Integer himX) {
        this.himX = himX;
    }

    public Integer getTrfMsgX() {
        return trfMsgX;
    }

    public void setTrfMsgX(Integer trfMsgX) {
        this.trfMsgX = trfMsgX;
    }

    public Integer getExtCX() {
        return extCX;
    }

    public void setExtCX(Integer extCX) {
        this.extCX = extCX;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }

    public Integer getFLocX() {
        return fLocX;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Boolean getPersist() {
        return persist;
    }

    public void setPersist(Boolean persist) {
        this.persist = persist;
    }

    public HCIMessageStyleType getSty() {
        return sty;
    }

    public void setSty(HCIMessageStyleType sty) {
        this.sty = sty;
    }

    public HCIColor getTxtC() {
        return txtC;
    }

    public void setTxtC(HCIColor txtC) {
        this.txtC = txtC;
    }

    public List<HCIMessageTagType> getTagL() {
        return tagL;
    }

    public void setTagL(List<HCIMessageTagType> tagL) {
        this.tagL = tagL;
    }
}
