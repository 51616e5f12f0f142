/*
 * Holds one price record as a bean whose fields are read and replaced through getters and setters,
 * with VAT and VR starting at zero.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIFarePrice {

    /**
     * Has no initializer, so getAMT returns null until it is set; unboxing that null to int then
     * throws NullPointerException.
     */
    @Expose
    private Integer AMT;
    /**
     * Currency
     */
    @Expose
    private String CUR;
    /**
     * The field initializer repeats the annotation's "0"; keep the two equal.
     */
    @DefaultValue("0")
    @Expose
    private Integer VAT = 0;
    @Expose
    private String VID;
    @DefaultValue("0")
    @Expose
    private Integer VR = 0;

    public Integer getAMT() {
        return AMT;
    }

    /**
     * Currency
     */
    public String getCUR() {
        return CUR;
    }

    public Integer getVAT() {
        return VAT;
    }

    public String getVID() {
        return VID;
    }

    public Integer getVR() {
        return VR;
    }

    public void setAMT(Integer AMT) {
        this.AMT = AMT;
    }

    /**
     * Currency
     */
    public void setCUR(String CUR) {
        this.CUR = CUR;
    }

    public void setVAT(Integer VAT) {
        this.VAT = VAT;
    }

    public void setVID(String VID) {
        this.VID = VID;
    }

    public void setVR(Integer VR) {
        this.VR = VR;
    }

}
