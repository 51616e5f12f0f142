/*
 * Holds a set of fare properties as a bean: four strings, six integers, two booleans and a list of
 * name/value pairs, each read and replaced through its own getter and setter. The integers start
 * at 0 and the booleans at false, matching their annotations, while the strings start as null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIFareProperties {

    @Expose
    private String CC;
    @Expose
    private String CF;
    @Expose
    private String DF;
    /**
     * Each initializer repeats its annotation's default. Change both together so a freshly created
     * object agrees with the annotation.
     */
    @DefaultValue("0")
    @Expose
    private Integer FC = 0;
    /**
     * This is a boxed Boolean, so setIR(null) is accepted, and using getIR() in a condition then
     * throws NullPointerException on unboxing.
     */
    @DefaultValue("false")
    @Expose
    private Boolean IR = false;
    @DefaultValue("0")
    @Expose
    private Integer LA = 0;
    @DefaultValue("0")
    @Expose
    private Integer LN = 0;
    /**
     * Starts empty, so getNV returns a list rather than null. The getter returns this same list,
     * so additions made through it change the object.
     */
    @Expose
    private List<HCIFareNamedValue> NV = new ArrayList<HCIFareNamedValue>();
    @DefaultValue("0")
    @Expose
    private Integer PS = 0;
    /**
     * Like CC, CF and DF, this field has no default, so getRC returns null until it is set.
     */
    @Expose
    private String RC;
    @DefaultValue("false")
    @Expose
    private Boolean TF = false;
    @DefaultValue("0")
    @Expose
    private Integer UA = 0;
    @DefaultValue("0")
    @Expose
    private Integer UN = 0;

    public String getCC() {
        return CC;
    }

    public String getCF() {
        return CF;
    }

    public String getDF() {
        return DF;
    }

    public Integer getFC() {
        return FC;
    }

    public Boolean getIR() {
        return IR;
    }

    public Integer getLA() {
        return LA;
    }

    public Integer getLN() {
        return LN;
    }

    /**
     * generic named properties
     */
    public List<HCIFareNamedValue> getNV() {
        return NV;
    }

    public Integer getPS() {
        return PS;
    }

    public String getRC() {
        return RC;
    }

    public Boolean getTF() {
        return TF;
    }

    public Integer getUA() {
        return UA;
    }

    public Integer getUN() {
        return UN;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    public void setCF(String CF) {
        this.CF = CF;
    }

    public void setDF(String DF) {
        this.DF = DF;
    }

    public void setFC(Integer FC) {
        this.FC = FC;
    }

    public void setIR(Boolean IR) {
        this.IR = IR;
    }

    public void setLA(Integer LA) {
        this.LA = LA;
    }

    public void setLN(Integer LN) {
        this.LN = LN;
    }

    /**
     * generic named properties
     */
    public void setNV(List<HCIFareNamedValue> NV) {
        this.NV = NV;
    }

    public void setPS(Integer PS) {
        this.PS = PS;
    }

    public void setRC(String RC) {
        this.RC = RC;
    }

    public void setTF(Boolean TF) {
        this.TF = TF;
    }

    public void setUA(Integer UA) {
        this.UA = UA;
    }

    public void setUN(Integer UN) {
        this.UN = UN;
    }

}
