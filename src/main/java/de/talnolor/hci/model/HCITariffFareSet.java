/*
 * Groups fares under a shared name, desc, icoX, fSecRefX and tSecRefX, with set-level messages. It
 * sits one level above HCITariffFare in the set → fare → ticket nesting.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFareSet {

    @Expose
    private String name;

    @Expose
    private String desc;

    @Expose
    private Integer icoX;

    @Expose
    private Integer fSecRefX;

    @Expose
    private Integer tSecRefX;

    /**
     * Set-level messages, held apart from the msgL of each fare inside fareL.
     */
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    /**
     * Starts empty. The order of the fares is the order they were added or supplied, and nothing
     * here sorts them or removes duplicates.
     */
    @Expose
    private List<HCITariffFare> fareL = new ArrayList<HCITariffFare>();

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

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public void setFSecRefX(Integer fSecRefX) {
        this.fSecRefX = fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public void setTSecRefX(Integer tSecRefX) {
        this.tSecRefX = tSecRefX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCITariffFare> getFareL() {
        return fareL;
    }

    public void setFareL(List<HCITariffFare> fareL) {
        this.fareL = fareL;
    }
}
