/*
 * Holds a direction record as a mutable bean: five scalar fields, three integer lists and geo,
 * each with a plain getter and setter. The lists start empty and geo starts at -1, so those
 * getters return non-null values until a setter stores null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class HCIDirection {

    @Expose
    private String did;
    @Expose
    private String flg;
    @Expose
    private String key;
    @Expose
    private Integer locX;
    @Expose
    private String txt;
    @Expose
    private List<Integer> jnyRefL = new ArrayList<>();
    @Expose
    private List<Integer> locRefL = new ArrayList<>();
    @Expose
    private List<Integer> pRefL = new ArrayList<>();
    @DefaultValue("-1")
    @Expose
    private Integer geo = -1;

    public String getDid() {
        return did;
    }

    public String getFlg() {
        return flg;
    }

    public Integer getGeo() {
        return geo;
    }

    public List<Integer> getJnyRefL() {
        return jnyRefL;
    }

    public String getKey() {
        return key;
    }

    public List<Integer> getLocRefL() {
        return locRefL;
    }

    public Integer getLocX() {
        return locX;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public String getTxt() {
        return txt;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFlg(String flg) {
        this.flg = flg;
    }

    public void setGeo(Integer geo) {
        this.geo = geo;
    }

    public void setJnyRefL(List<Integer> jnyRefL) {
        this.jnyRefL = jnyRefL;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocRefL(List<Integer> locRefL) {
        this.locRefL = locRefL;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public void setPRefL(List<Integer> pRefL) {
        this.pRefL = pRefL;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
