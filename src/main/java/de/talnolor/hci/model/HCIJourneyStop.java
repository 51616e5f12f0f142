/*
 * Describes one stop within a journey as a mutable bean of thirty fields. Most come in pairs that
 * differ only in a leading a or d, such as aTimeS and dTimeS or aPltfR and dPltfR, and each member
 * of a pair is stored independently. Times are kept as raw Strings and offsets as Integers, with
 * no parsing or checks between them. Seven Boolean flags start false, every other scalar field
 * starts null, and msgL starts as an empty list.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIJourneyStop {

    @Expose
    private Integer locX;

    @Expose
    private Integer idx;

    @Expose
    private Integer aLocX;

    @Expose
    private Integer dLocX;

    /**
     * Times stay unparsed Strings; nothing here checks their format or compares an a value with
     * its d partner.
     */
    @Expose
    private String aTimeS;

    @Expose
    private String aTimeR;

    @Expose
    private String dTimeS;

    @Expose
    private String dTimeR;

    /**
     * Offsets start null, so arithmetic on them must handle absence before unboxing.
     */
    @Expose
    private Integer aTZOffset;

    @Expose
    private Integer dTZOffset;

    /**
     * The four HCIPlatform fields are held by reference, and their getters return the stored
     * object, so changing it changes this stop.
     */
    @Expose
    private HCIPlatform aPltfS;

    @Expose
    private HCIPlatform aPltfR;

    @Expose
    private HCIPlatform dPltfS;

    @Expose
    private HCIPlatform dPltfR;

    /**
     * This and the next six Boolean flags start false, so a new stop reports false rather than
     * null for them; passing null to their setters still stores null.
     */
    @Expose
    private Boolean aPlatfCh = false;

    @Expose
    private Boolean dPlatfCh = false;

    @Expose
    private Boolean aCncl = false;

    @Expose
    private Boolean dCncl = false;

    @Expose
    private Boolean aHide = false;

    @Expose
    private Boolean dHide = false;

    @Expose
    private Boolean isAdd = false;

    @Expose
    private Integer aIconRX;

    @Expose
    private Integer dIconRX;

    @Expose
    private Integer aProdX;

    @Expose
    private Integer dProdX;

    /**
     * Unlike the seven flags above, dInR and aOutR have no initializer, so getDInR() returns null
     * on a new instance and unboxing it to boolean throws NullPointerException.
     */
    @Expose
    private Boolean dInR;

    @Expose
    private Boolean aOutR;

    /**
     * Starts empty and is returned by reference from getMsgL, so adding a message through the
     * getter modifies this stop; setMsgL stores the caller's list itself.
     */
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    @Expose
    private String psCtxArrE;

    @Expose
    private String psCtxDepL;

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    /**
     * java.beans.Introspector would report this property as ALocX, because both letters after get
     * are capitals; the same holds for each getter here whose field starts with one lowercase
     * letter followed by a capital.
     */
    public Integer getALocX() {
        return aLocX;
    }

    public void setALocX(Integer aLocX) {
        this.aLocX = aLocX;
    }

    public Integer getDLocX() {
        return dLocX;
    }

    public void setDLocX(Integer dLocX) {
        this.dLocX = dLocX;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public String getATimeR() {
        return aTimeR;
    }

    public void setATimeR(String aTimeR) {
        this.aTimeR = aTimeR;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public String getDTimeR() {
        return dTimeR;
    }

    public void setDTimeR(String dTimeR) {
        this.dTimeR = dTimeR;
    }

    public Integer getATZOffset() {
        return aTZOffset;
    }

    public void setATZOffset(Integer aTZOffset) {
        this.aTZOffset = aTZOffset;
    }

    public Integer getDTZOffset() {
        return dTZOffset;
    }

    public void setDTZOffset(Integer dTZOffset) {
        this.dTZOffset = dTZOffset;
    }

    public HCIPlatform getAPltfS() {
        return aPltfS;
    }

    public void setAPltfS(HCIPlatform aPltfS) {
        this.aPltfS = aPltfS;
    }

    public HCIPlatform getAPltfR() {
        return aPltfR;
    }

    public void setAPltfR(HCIPlatform aPltfR) {
        this.aPltfR = aPltfR;
    }

    public HCIPlatform getDPltfS() {
        return dPltfS;
    }

    public void setDPltfS(HCIPlatform dPltfS) {
        this.dPltfS = dPltfS;
    }

    public HCIPlatform getDPltfR() {
        return dPltfR;
    }

    public void setDPltfR(HCIPlatform dPltfR) {
        this.dPltfR = dPltfR;
    }

    public Boolean getAPlatfCh() {
        return aPlatfCh;
    }

    public void setAPlatfCh(Boolean aPlatfCh) {
        this.aPlatfCh = aPlatfCh;
    }

    public Boolean getDPlatfCh() {
        return dPlatfCh;
    }

    public void setDPlatfCh(Boolean dPlatfCh) {
        this.dPlatfCh = dPlatfCh;
    }

    public Boolean getACncl() {
        return aCncl;
    }

    public void setACncl(Boolean aCncl) {
        this.aCncl = aCncl;
    }

    public Boolean getDCncl() {
        return dCncl;
    }

    public void setDCncl(Boolean dCncl) {
        this.dCncl = dCncl;
    }

    public Boolean getAHide() {
        return aHide;
    }

    public void setAHide(Boolean aHide) {
        this.aHide = aHide;
    }

    public Boolean getDHide() {
        return dHide;
    }

    public void setDHide(Boolean dHide) {
        this.dHide = dHide;
    }

    /**
     * Because the field is Boolean rather than boolean, JavaBeans naming takes getIsAdd as the
     * reader of property isAdd.
     */
    public Boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }

    public Integer getAIconRX() {
        return aIconRX;
    }

    public void setAIconRX(Integer aIconRX) {
        this.aIconRX = aIconRX;
    }

    public Integer getDIconRX() {
        return dIconRX;
    }

    public void setDIconRX(Integer dIconRX) {
        this.dIconRX = dIconRX;
    }

    public Integer getAProdX() {
        return aProdX;
    }

    public void setAProdX(Integer aProdX) {
        this.aProdX = aProdX;
    }

    public Integer getDProdX() {
        return dProdX;
    }

    public void setDProdX(Integer dProdX) {
        this.dProdX = dProdX;
    }

    public Boolean getDInR() {
        return dInR;
    }

    public void setDInR(Boolean dInR) {
        this.dInR = dInR;
    }

    public Boolean getAOutR() {
        return aOutR;
    }

    public void setAOutR(Boolean aOutR) {
        this.aOutR = aOutR;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public String getPsCtxArrE() {
        return psCtxArrE;
    }

    public void setPsCtxArrE(String psCtxArrE) {
        this.psCtxArrE = psCtxArrE;
    }

    public String getPsCtxDepL() {
        return psCtxDepL;
    }

    public void setPsCtxDepL(String psCtxDepL) {
        this.psCtxDepL = psCtxDepL;
    }
}
