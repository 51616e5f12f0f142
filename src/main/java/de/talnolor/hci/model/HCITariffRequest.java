/*
 * Holds the fields of a tariff request as a plain bean: each getter returns and each setter
 * replaces one field as it is, and no method checks or combines values. Every field carries an
 * Expose annotation, some also carry Extension annotations, and four start with initial values
 * that match their DefaultValue text.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCITariffRequest {

    /**
     * Unlike the fields that have initializers, this and the other plain fields stay null until a
     * setter is called.
     */
    @Expose
    private String cId;
    @Expose
    private HCITariffCustomerType cType;
    @Expose
    @Extension(value = {"RMV.10", "RMV.11"})
    private Integer rmvSortKey;
    @Expose
    @Extension(value = {"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    private String tarMode;
    @Expose
    @Extension(value = {"RMV.10", "RMV.11"})
    private String trfCtxRecon;
    @Expose
    private String tvlrProfData;
    @Expose
    @Extension(value = "DYNAMO.1")
    private List<HCITariffTicket> tixList = new ArrayList<HCITariffTicket>();
    @Expose
    private List<HCITariffTravellerProfile> tvlrProf = new ArrayList<HCITariffTravellerProfile>();
    @DefaultValue("false")
    @Expose
    @Extension(value = {"DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    private Boolean directESuiteCall = false;
    @DefaultValue("0")
    @Expose
    private Integer jnyCl = 0;
    @DefaultValue("FULL")
    @Expose
    private HCITariffRequestType rType = HCITariffRequestType.FULL;
    @DefaultValue("false")
    @Expose
    @Extension(value = "DYNAMO.1")
    private Boolean tixCheck = false;

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public HCITariffCustomerType getCType() {
        return cType;
    }

    public void setCType(HCITariffCustomerType cType) {
        this.cType = cType;
    }

    public Boolean getDirectESuiteCall() {
        return directESuiteCall;
    }

    public void setDirectESuiteCall(Boolean directESuiteCall) {
        this.directESuiteCall = directESuiteCall;
    }

    public Integer getJnyCl() {
        return jnyCl;
    }

    /**
     * Accepts null and any integer; no range is checked.
     */
    public void setJnyCl(Integer jnyCl) {
        this.jnyCl = jnyCl;
    }

    public HCITariffRequestType getRType() {
        return rType;
    }

    public void setRType(HCITariffRequestType rType) {
        this.rType = rType;
    }

    public Integer getRmvSortKey() {
        return rmvSortKey;
    }

    public void setRmvSortKey(Integer rmvSortKey) {
        this.rmvSortKey = rmvSortKey;
    }

    public String getTarMode() {
        return tarMode;
    }

    public void setTarMode(String tarMode) {
        this.tarMode = tarMode;
    }

    public Boolean getTixCheck() {
        return tixCheck;
    }

    public void setTixCheck(Boolean tixCheck) {
        this.tixCheck = tixCheck;
    }

    /**
     * Returns the live list, so adding to it changes this request's contents directly.
     */
    public List<HCITariffTicket> getTixList() {
        return tixList;
    }

    /**
     * Stores the given reference itself; later changes to the caller's list show up here.
     */
    public void setTixList(List<HCITariffTicket> tixList) {
        this.tixList = tixList;
    }

    public String getTrfCtxRecon() {
        return trfCtxRecon;
    }

    public void setTrfCtxRecon(String trfCtxRecon) {
        this.trfCtxRecon = trfCtxRecon;
    }

    public List<HCITariffTravellerProfile> getTvlrProf() {
        return tvlrProf;
    }

    /**
     * Like setTixList, this keeps the reference rather than copying it.
     */
    public void setTvlrProf(List<HCITariffTravellerProfile> tvlrProf) {
        this.tvlrProf = tvlrProf;
    }

    public String getTvlrProfData() {
        return tvlrProfData;
    }

    public void setTvlrProfData(String tvlrProfData) {
        this.tvlrProfData = tvlrProfData;
    }

}
