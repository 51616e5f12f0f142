package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Operator share.
 *
 */
public class HCIOperatorShare {

    /**
     * Only SHR has a default; CET, DL, OL, OP, PCS and PRC are all null until set.
     */
    @Expose
    private String CET;
    @Expose
    private Integer DL;
    @Expose
    private Integer OL;
    @Expose
    private Integer OP;
    @Expose
    private String PCS;
    /**
     * Fare price.
     * @see de.talnolor.hci.model.HCIFarePrice
     *
     */
    @Expose
    private HCIFarePrice PRC;
    @Expose
    @DefaultValue("0")
    private Integer SHR = 0;

    /**
     * @return possible object is
     * {@link String }
     *
     */
    public String getCET() {
        return CET;
    }

    /**
     * @return possible object is
     * {@link Integer }
     *
     */
    public Integer getDL() {
        // DL, OL and OP are Integer and may be null, so check them before unboxing.
        return DL;
    }

    /**
     * @return possible object is
     * {@link Integer }
     *
     */
    public Integer getOL() {
        return OL;
    }

    /**
     * @return possible object is
     * {@link Integer }
     *
     */
    public Integer getOP() {
        return OP;
    }

    /**
     * @return possible object is
     * {@link String }
     *
     */
    public String getPCS() {
        return PCS;
    }

    /**
     * Fare price.
     * @see de.talnolor.hci.model.HCIFarePrice
     *
     * @return possible object is
     * {@link HCIFarePrice }
     *
     */
    public HCIFarePrice getPRC() {
        // PRC has no default and returns null until setPRC is called.
        return PRC;
    }

    /**
     * @return possible object is
     * {@link Integer }
     *
     */
    public Integer getSHR() {
        // Returns 0 on a new instance; it returns null only after setSHR(null).
        return SHR;
    }

    /**
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCET(String value) {
        this.CET = value;
    }

    /**
     * @param value allowed object is
     * {@link Integer }
     *
     */
    public void setDL(Integer value) {
        this.DL = value;
    }

    /**
     * @param value allowed object is
     * {@link Integer }
     *
     */
    public void setOL(Integer value) {
        this.OL = value;
    }

    /**
     * @param value allowed object is
     * {@link Integer }
     *
     */
    public void setOP(Integer value) {
        this.OP = value;
    }

    /**
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setPCS(String value) {
        this.PCS = value;
    }

    /**
     * Fare price.
     * @see de.talnolor.hci.model.HCIFarePrice
     *
     * @param value allowed object is
     * {@link HCIFarePrice }
     *
     */
    public void setPRC(HCIFarePrice value) {
        this.PRC = value;
    }

    /**
     * @param value allowed object is
     * {@link Integer }
     *
     */
    public void setSHR(Integer value) {
        // There is no null check here, so passing null replaces the 0 default.
        this.SHR = value;
    }

}
