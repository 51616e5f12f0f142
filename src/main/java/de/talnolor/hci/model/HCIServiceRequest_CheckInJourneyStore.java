/*
 * Another HCIServiceRequest body with seven mutable fields, read and written through plain
 * accessors. No setter validates its argument.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_CheckInJourneyStore
    extends HCIServiceRequest
{

    @DefaultValue("-1")
    @Expose
    private Integer aLocIdx = -1;
    /**
     * checkIn has no default and stays null until setCheckIn is called. Unboxing getCheckIn() into
     * a boolean before then throws NullPointerException.
     */
    @Expose
    private Boolean checkIn;
    @DefaultValue("-1")
    @Expose
    private Integer dLocIdx = -1;
    @Expose
    private String date;
    @Expose
    private String jid;
    @Expose
    private String uId;
    @Expose
    private HCICoord uPos;

    public Integer getALocIdx() {
        return aLocIdx;
    }

    public Boolean getCheckIn() {
        return checkIn;
    }

    public Integer getDLocIdx() {
        return dLocIdx;
    }

    public String getDate() {
        return date;
    }

    public String getJid() {
        return jid;
    }

    public String getUId() {
        return uId;
    }

    public HCICoord getUPos() {
        return uPos;
    }

    public void setALocIdx(Integer aLocIdx) {
        this.aLocIdx = aLocIdx;
    }

    public void setCheckIn(Boolean checkIn) {
        this.checkIn = checkIn;
    }

    public void setDLocIdx(Integer dLocIdx) {
        this.dLocIdx = dLocIdx;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setUPos(HCICoord uPos) {
        this.uPos = uPos;
    }

}
