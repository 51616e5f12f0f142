package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A time window for a fare. Dates and times, including the round trip end date, are raw strings;
 * nothing here parses or compares them.
 */
public class HCITemporalFareValidity {

    /**
     * Beginning Date
     * 
     */
    @Expose
    private String BD;
    /**
     * Beginning Time
     * 
     */
    @Expose
    private String BT;
    /**
     * End Date
     * 
     */
    @Expose
    private String ED;
    /**
     * End Time
     * 
     */
    @Expose
    private String ET;
    /**
     * Round trip End Date
     * 
     */
    @Expose
    private String RD;
    /**
     * An array of matchcodes for BUSINESS, HOLIDAY, SCHOOL or VALID
     * 
     */
    @Expose
    private List<String> TD = new ArrayList<String>();
    /**
     * Validity Code, code for one or more days of the week (see Requirements
     * of an Encoded Validity Code)
     */
    @Expose
    private String VC;
    /**
     * Validity Duration, specification of the duration of validity of this
     * OutDay. Negative Value means the last N days
     */
    @DefaultValue("-1")
    @Expose
    private Integer VD = -1;

    /**
     * Beginning Date
     * 
     * @return
     *     The BD
     */
    public String getBD() {
        return BD;
    }

    /**
     * Beginning Time
     * 
     * @return
     *     The BT
     */
    public String getBT() {
        return BT;
    }

    /**
     * End Date
     * 
     * @return
     *     The ED
     */
    public String getED() {
        return ED;
    }

    /**
     * End Time
     * 
     * @return
     *     The ET
     */
    public String getET() {
        return ET;
    }

    /**
     * Round trip End Date
     * 
     * @return
     *     The RD
     */
    public String getRD() {
        return RD;
    }

    /**
     * An array of matchcodes for BUSINESS, HOLIDAY, SCHOOL or VALID
     * 
     * @return
     *     The TD
     */
    public List<String> getTD() {
        // This returns the live list, not a copy, so edits through it change this object. It
        // starts empty, not null.
        return TD;
    }

    /**
     * Validity Code, code for one or more days of the week (see Requirements
     * of an Encoded Validity Code)
     * 
     * @return
     *     The VC
     */
    public String getVC() {
        return VC;
    }

    /**
     * Validity Duration, specification of the duration of validity of this
     * OutDay. Negative Value means the last N days
     * 
     * @return
     *     The VD
     */
    public Integer getVD() {
        // A fresh object holds -1. By the field note a negative N means the last N days, so -1
        // covers the last one day.
        return VD;
    }

    /**
     * Beginning Date
     * 
     * @param BD
     *     The BD
     */
    public void setBD(String BD) {
        this.BD = BD;
    }

    /**
     * Beginning Time
     * 
     * @param BT
     *     The BT
     */
    public void setBT(String BT) {
        this.BT = BT;
    }

    /**
     * End Date
     * 
     * @param ED
     *     The ED
     */
    public void setED(String ED) {
        this.ED = ED;
    }

    /**
     * End Time
     * 
     * @param ET
     *     The ET
     */
    public void setET(String ET) {
        this.ET = ET;
    }

    /**
     * Round trip End Date
     * 
     * @param RD
     *     The RD
     */
    public void setRD(String RD) {
        this.RD = RD;
    }

    /**
     * An array of matchcodes for BUSINESS, HOLIDAY, SCHOOL or VALID
     * 
     * @param TD
     *     The TD
     */
    public void setTD(List<String> TD) {
        // The given list is stored by reference. Passing null makes getTD return null instead of
        // the empty default.
        this.TD = TD;
    }

    /**
     * Validity Code, code for one or more days of the week (see Requirements
     * of an Encoded Validity Code)
     * 
     * @param VC
     *     The VC
     */
    public void setVC(String VC) {
        this.VC = VC;
    }

    /**
     * Validity Duration, specification of the duration of validity of this
     * OutDay. Negative Value means the last N days
     * 
     * @param VD
     *     The VD
     */
    public void setVD(Integer VD) {
        // Null replaces the -1 default, and unboxing a null result from getVD throws
        // NullPointerException.
        this.VD = VD;
    }

}
