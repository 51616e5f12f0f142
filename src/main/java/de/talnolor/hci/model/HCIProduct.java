/*
 * Holds one product entry: four strings, three Integers, an HCIProductContext, an
 * HCIProductStatus, a list of string ids and a list of HCIMessage entries. Everything is exposed
 * to the JSON mapper, and the accessors only store and return, so the nested objects and lists are
 * shared with callers, not copied.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIProduct {

    @Expose
    private String pid;

    @Expose
    private String name;

    @Expose
    private String nameS;

    @Expose
    private String number;

    @Expose
    private Integer icoX;

    @Expose
    private Integer cls;

    @Expose
    private Integer oprX;

    /**
     * Null until set; unlike the two lists below, prodCtx and stat get no starting object, so
     * callers must check them before reading their fields.
     */
    @Expose
    private HCIProductContext prodCtx;

    @Expose
    private HCIProductStatus stat;

    /**
     * Both lists start empty, so a new product returns empty lists rather than null; setHimIdL and
     * setMsgL can still store null.
     */
    @Expose
    private List<String> himIdL = new ArrayList<String>();

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameS() {
        return nameS;
    }

    public void setNameS(String nameS) {
        this.nameS = nameS;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }

    public Integer getOprX() {
        return oprX;
    }

    public void setOprX(Integer oprX) {
        this.oprX = oprX;
    }

    public HCIProductContext getProdCtx() {
        return prodCtx;
    }

    public void setProdCtx(HCIProductContext prodCtx) {
        this.prodCtx = prodCtx;
    }

    public HCIProductStatus getStat() {
        return stat;
    }

    public void setStat(HCIProductStatus stat) {
        this.stat = stat;
    }

    public List<String> getHimIdL() {
        return himIdL;
    }

    public void setHimIdL(List<String> himIdL) {
        this.himIdL = himIdL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
