/*
 * Describes a location as a mutable bean of twenty-five fields. Scalar fields start null except
 * isRoutable, which starts true, and the six list fields start as empty ArrayLists. It nests
 * further model objects such as HCICoord, HCILocationMcpData and HCITariffResult, and childLocL
 * holds more HCILocation objects, so locations can nest inside one another. Getters return stored
 * references and setters store arguments unchanged, so nothing is copied in or out.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCILocation {

    @Expose
    private String lid;

    /**
     * Has no initializer, so getIsFavrbl() returns null on a new location; unboxing it to boolean
     * would throw NullPointerException.
     */
    @Expose
    private Boolean isFavrbl;

    @Expose
    private HCILocationType type;

    @Expose
    private String name;

    @Expose
    private String descr;

    @Expose
    private Integer icoX;

    @Expose
    private String extId;

    @Expose
    private String eteId;

    @Expose
    private HCILocationState state;

    @Expose
    private HCICoord crd;

    @Expose
    private Integer pCls;

    /**
     * This and the other list fields start empty rather than null, so a getter result on a new
     * instance can be iterated without a null check, until a setter is passed null.
     */
    @Expose
    private List<Integer> pRefL = new ArrayList<Integer>();

    @Expose
    private List<Integer> rRefL = new ArrayList<Integer>();

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    /**
     * Holds nested objects of this same class; this class puts no bound on how deep such nesting
     * goes.
     */
    @Expose
    private List<HCILocation> childLocL = new ArrayList<HCILocation>();

    @Expose
    private List<HCIGrid> gridL = new ArrayList<HCIGrid>();

    @Expose
    private Integer dist;

    @Expose
    private Boolean isMainMast;

    @Expose
    private Integer mMastLocX;

    /**
     * Initializer and DefaultValue both give true, so only an explicit setIsRoutable(false) or
     * setIsRoutable(null) changes what a new location reports.
     */
    @Expose
    @DefaultValue("true")
    private Boolean isRoutable = true;

    @Expose
    private HCILocationMcpData mcpData;

    @Expose
    private HCITariffResult trfRes;

    @Expose
    private List<HCITariffRef> ovwTrfRefL = new ArrayList<HCITariffRef>();

    @Expose
    private Integer mapDtlCntStyX;

    @Expose
    private Integer mapMrkCntStyX;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public Boolean getIsFavrbl() {
        return isFavrbl;
    }

    public void setIsFavrbl(Boolean isFavrbl) {
        this.isFavrbl = isFavrbl;
    }

    public HCILocationType getType() {
        return type;
    }

    public void setType(HCILocationType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getEteId() {
        return eteId;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCILocationState getState() {
        return state;
    }

    public void setState(HCILocationState state) {
        this.state = state;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    /**
     * java.beans.Introspector would name this property PCls, since the letters after get start
     * with two capitals; getMMastLocX likewise yields MMastLocX.
     */
    public Integer getPCls() {
        return pCls;
    }

    public void setPCls(Integer pCls) {
        this.pCls = pCls;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public void setPRefL(List<Integer> pRefL) {
        this.pRefL = pRefL;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    /**
     * Returns the live child list, so adding to it attaches the child to this location directly.
     */
    public List<HCILocation> getChildLocL() {
        return childLocL;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this location; null replaces the empty default.
     */
    public void setChildLocL(List<HCILocation> childLocL) {
        this.childLocL = childLocL;
    }

    public List<HCIGrid> getGridL() {
        return gridL;
    }

    public void setGridL(List<HCIGrid> gridL) {
        this.gridL = gridL;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public Boolean getIsMainMast() {
        return isMainMast;
    }

    public void setIsMainMast(Boolean isMainMast) {
        this.isMainMast = isMainMast;
    }

    public Integer getMMastLocX() {
        return mMastLocX;
    }

    public void setMMastLocX(Integer mMastLocX) {
        this.mMastLocX = mMastLocX;
    }

    public Boolean getIsRoutable() {
        return isRoutable;
    }

    public void setIsRoutable(Boolean isRoutable) {
        this.isRoutable = isRoutable;
    }

    public HCILocationMcpData getMcpData() {
        return mcpData;
    }

    public void setMcpData(HCILocationMcpData mcpData) {
        this.mcpData = mcpData;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

    public List<HCITariffRef> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public void setOvwTrfRefL(List<HCITariffRef> ovwTrfRefL) {
        this.ovwTrfRefL = ovwTrfRefL;
    }

    public Integer getMapDtlCntStyX() {
        return mapDtlCntStyX;
    }

    public void setMapDtlCntStyX(Integer mapDtlCntStyX) {
        this.mapDtlCntStyX = mapDtlCntStyX;
    }

    public Integer getMapMrkCntStyX() {
        return mapMrkCntStyX;
    }

    public void setMapMrkCntStyX(Integer mapMrkCntStyX) {
        this.mapMrkCntStyX = mapMrkCntStyX;
    }
}
