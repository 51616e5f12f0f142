/*
 * Holds one booking object of an HCI fare answer. It groups fare properties, price, and spatial
 * and temporal validity with several short coded fields. Every field is exposed to Gson and starts
 * as null. The getters and setters pass values through unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIBookingObj {

    @Expose
    private HCIFareProperties FP;

    @Expose
    private HCIFarePrice PRC;

    @Expose
    private HCISpatialFareValidity SV;

    @Expose
    private HCITemporalFareValidity TV;

    @Expose
    private String CT;

    /**
     * Boxed, so a missing value stays null and is told apart from false.
     */
    @Expose
    private Boolean FF;

    @Expose
    private String FS;

    /**
     * Boxed like FF: null means not given. Unboxing a null into an int throws
     * NullPointerException.
     */
    @Expose
    private Integer LVL;

    @Expose
    private String P;

    @Expose
    private String PRD;

    public HCIFareProperties getFP() {
        return FP;
    }

    public void setFP(HCIFareProperties FP) {
        this.FP = FP;
    }

    public HCIFarePrice getPRC() {
        return PRC;
    }

    public void setPRC(HCIFarePrice PRC) {
        this.PRC = PRC;
    }

    public HCISpatialFareValidity getSV() {
        return SV;
    }

    public void setSV(HCISpatialFareValidity SV) {
        this.SV = SV;
    }

    public HCITemporalFareValidity getTV() {
        return TV;
    }

    public void setTV(HCITemporalFareValidity TV) {
        this.TV = TV;
    }

    public String getCT() {
        return CT;
    }

    public void setCT(String CT) {
        this.CT = CT;
    }

    public Boolean getFF() {
        // Can return null; callers must check before using it as a boolean.
        return FF;
    }

    public void setFF(Boolean FF) {
        this.FF = FF;
    }

    public String getFS() {
        return FS;
    }

    public void setFS(String FS) {
        this.FS = FS;
    }

    public Integer getLVL() {
        // Can return null, for the same reason as FF.
        return LVL;
    }

    public void setLVL(Integer LVL) {
        this.LVL = LVL;
    }

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public String getPRD() {
        return PRD;
    }

    public void setPRD(String PRD) {
        this.PRD = PRD;
    }
}
