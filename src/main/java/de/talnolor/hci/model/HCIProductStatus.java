/*
 * Holds five Integer fields, reached from HCIProduct through its stat field and exposed to the
 * JSON mapper. Each is null until set, so unboxing an absent value such as getCncl() into an int
 * throws NullPointerException.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIProductStatus {

    @Expose
    private Integer cncl;

    @Expose
    private Integer cnt;

    @Expose
    private Integer ont;

    @Expose
    private Integer himIcoX;

    @Expose
    private Integer rtIcoX;

    public Integer getCncl() {
        return cncl;
    }

    public void setCncl(Integer cncl) {
        this.cncl = cncl;
    }

    public Integer getCnt() {
        return cnt;
    }

    public void setCnt(Integer cnt) {
        this.cnt = cnt;
    }

    public Integer getOnt() {
        return ont;
    }

    public void setOnt(Integer ont) {
        this.ont = ont;
    }

    public Integer getHimIcoX() {
        return himIcoX;
    }

    public void setHimIcoX(Integer himIcoX) {
        this.himIcoX = himIcoX;
    }

    public Integer getRtIcoX() {
        return rtIcoX;
    }

    public void setRtIcoX(Integer rtIcoX) {
        this.rtIcoX = rtIcoX;
    }
}
