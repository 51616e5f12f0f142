/*
 * Holds one journey record as a plain mutable bean whose every field is marked @Expose, with many
 * fields also marked @DefaultValue and some marked @Extension from the
 * de.talnolor.gson.annotations package. The no-argument constructor gives each @DefaultValue field
 * the value its annotation names, and each list field starts as an empty ArrayList, so a new
 * object returns an empty list, not null, until a setter replaces it. Getters and setters only
 * read and replace fields, with no validation, copying or cross-field checks, so keeping related
 * fields consistent is the caller's job. The class nests itself through its child journey list.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCIJourney {
    @Expose
    @Extension({"DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private HCITrainComposition aTrnCmpSX;
    @Expose
    private HCIJourneyPath ani;
    @DefaultValue("false")
    @Expose
    @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private Boolean approxDelay;
    /**
     * A boxed Integer that starts at 0, but a setter call with null replaces it, so any code that
     * unboxes it must handle null.
     */
    @DefaultValue("0")
    @Expose
    @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private Integer chRatingRT;
    @DefaultValue("0")
    @Expose
    @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private Integer chRatingSoll;
    @DefaultValue("0")
    @Expose
    private Integer chgDurR;
    /**
     * Starts as an empty list; the getter hands out this same instance, so adding to the returned
     * list changes this object directly.
     */
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private List<Integer> cfgGrpIdL = new ArrayList<>();
    /**
     * Holds objects of this same class, so journeys can nest to any depth, and each nested object
     * has its own independent fields and lists.
     */
    @Expose
    private List<HCIJourney> childJnyL = new ArrayList<>();
    @Expose
    private String ctxRecon;
    @Expose
    @Extension({"DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private HCITrainComposition dTrnCmpSX;
    @Expose
    private String date;
    @Expose
    private HCIJourneyStop destSt;
    @Expose
    private String dirFlg;
    @DefaultValue("0")
    @Expose
    private Integer dirGeo;
    @Expose
    private List<HCIJourneyDirection> dirL = new ArrayList<>();
    @Expose
    @Extension({"SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Integer dirLocX;
    @Expose
    private String dirTxt;
    @Expose
    private Integer dist;
    @Expose
    private String durS;
    @Expose
    private List<Integer> extUrlL = new ArrayList<>();
    /**
     * freq and freqRT share the HCIJourneyFreq type but are stored separately; no code here
     * derives one from the other.
     */
    @Expose
    private HCIJourneyFreq freq;
    @Expose
    private HCIJourneyFreq freqRT;
    @DefaultValue("false")
    @Expose
    @Extension("SAM.3.0")
    private Boolean hasImpRem;
    @DefaultValue("false")
    @Expose
    private Boolean hasUncertainDelay;
    @Expose
    private List<HCIJourneyHimMsg> himL = new ArrayList<>();
    @Expose
    private List<Integer> imgUrlL = new ArrayList<>();
    @DefaultValue("false")
    @Expose
    private Boolean isBase;
    @Expose
    private Boolean isChangeAssured;
    @DefaultValue("false")
    @Expose
    private Boolean isCncl;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isDep;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isDepGeo;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isFallbackOnRepPos;
    @DefaultValue("false")
    @Expose
    private Boolean isPartActv;
    @DefaultValue("false")
    @Expose
    private Boolean isPartCncl;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isPosRep;
    /**
     * The only Boolean whose default is true; the constructor mirrors this, so a fresh object
     * reports true here while every other defaulted flag reports false.
     */
    @DefaultValue("true")
    @Expose
    private Boolean isRchbl;
    @DefaultValue("false")
    @Expose
    private Boolean isRedir;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isRepLate;
    @DefaultValue("false")
    @Expose
    @Extension({"DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2"})
    private Boolean isRepPosNotOnStopL;
    @DefaultValue("false")
    @Expose
    private Boolean isWait;
    @Expose
    private String jid;
    @Expose
    private HCIJourneyStop lPassSt;
    @Expose
    private HCIJourneyStop lPassStRT;
    @Expose
    private String lPosReport;
    @DefaultValue("0")
    @Expose
    @Extension("SMARTRBL.ZAM.1.18")
    private Integer minChgDur;
    @DefaultValue("0")
    @Expose
    private Integer mmr;
    @Expose
    private List<HCIMessage> msgL = new ArrayList<>();
    @Expose
    private HCIJourneyStop origSt;
    @Expose
    private List<HCIParallelJourneySegment> parJnySegL = new ArrayList<>();
    @Expose
    private HCIPolylineGroup polyG;
    @Expose
    private HCICoord pos;
    /**
     * proc and procRT both default to 0 and are set independently; nothing here ties one to the
     * other.
     */
    @DefaultValue("0")
    @Expose
    private Integer proc;
    @DefaultValue("0")
    @Expose
    private Integer procRT;
    @Expose
    private List<HCIJourneyProduct> prodL = new ArrayList<>();
    @Expose
    private Integer prodX;
    @Expose
    private Integer prvX;
    @Expose
    private List<HCIReferencedJourney> refJnyL = new ArrayList<>();
    @Expose
    private List<HCIJourneyRemark> remL = new ArrayList<>();
    @Expose
    private Integer resLDrawStyleX;
    @Expose
    private List<HCIServiceDays> sDaysL = new ArrayList<>();
    @Expose
    private HCIJourneyStatus status;
    @Expose
    private HCIJourneyStop stbStop;
    /**
     * Stored on its own; no code here keeps stopCntR or stopCntS in step with the size of stopL.
     */
    @Expose
    private Integer stopCntR;
    @Expose
    private Integer stopCntS;
    @Expose
    private List<HCIJourneyStop> stopL = new ArrayList<>();
    /**
     * The annotation gives the enum constant name U as a string, while the constructor assigns
     * HCIJourneySubscriptionState.U directly, so renaming that constant requires changing both
     * places.
     */
    @DefaultValue("U")
    @Expose
    private HCIJourneySubscriptionState subscr;
    @Expose
    private Integer sumLDrawStyleX;
    @Expose
    private List<Integer> tcocXL = new ArrayList<>();
    @Expose
    private String trainStartDate;
    @Expose
    private HCIJourneyTransitStatus transit;
    @Expose
    private List<HCIUser> userL = new ArrayList<>();

    public HCIJourney() {
        subscr = HCIJourneySubscriptionState.U;
        isRchbl = true;
        hasUncertainDelay = false;
        chgDurR = 0;
        minChgDur = 0;
        approxDelay = false;
        chRatingRT = 0;
        chRatingSoll = 0;
        dirGeo = 0;
        isDepGeo = false;
        isRepLate = false;
        hasImpRem = false;
        isFallbackOnRepPos = false;
        isDep = false;
        isRepPosNotOnStopL = false;
        isPosRep = false;
        mmr = 0;
        proc = 0;
        procRT = 0;
        isBase = false;
        isCncl = false;
        isWait = false;
        isPartActv = false;
        isPartCncl = false;
        isRedir = false;
    }

    /**
     * Accessor names keep the field spelling and upper-case only its first letter, so aTrnCmpSX
     * becomes getATrnCmpSX and lPassSt becomes getLPassSt.
     */
    public HCITrainComposition getATrnCmpSX() {
        return aTrnCmpSX;
    }

    public HCIJourneyPath getAni() {
        return ani;
    }

    public Boolean getApproxDelay() {
        return approxDelay;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it with this object.
     */
    public List<Integer> getCfgGrpIdL() {
        return cfgGrpIdL;
    }

    public Integer getChRatingRT() {
        return chRatingRT;
    }

    public Integer getChRatingSoll() {
        return chRatingSoll;
    }

    public Integer getChgDurR() {
        return chgDurR;
    }

    /**
     * Returns the live child list; after setChildJnyL(null) this returns null instead of an empty
     * list.
     */
    public List<HCIJourney> getChildJnyL() {
        return childJnyL;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public HCITrainComposition getDTrnCmpSX() {
        return dTrnCmpSX;
    }

    public String getDate() {
        return date;
    }

    public HCIJourneyStop getDestSt() {
        return destSt;
    }

    public String getDirFlg() {
        return dirFlg;
    }

    public Integer getDirGeo() {
        return dirGeo;
    }

    public List<HCIJourneyDirection> getDirL() {
        return dirL;
    }

    public Integer getDirLocX() {
        return dirLocX;
    }

    public String getDirTxt() {
        return dirTxt;
    }

    public Integer getDist() {
        return dist;
    }

    public String getDurS() {
        return durS;
    }

    public List<Integer> getExtUrlL() {
        return extUrlL;
    }

    public HCIJourneyFreq getFreq() {
        return freq;
    }

    public HCIJourneyFreq getFreqRT() {
        return freqRT;
    }

    public Boolean getHasImpRem() {
        return hasImpRem;
    }

    public Boolean getHasUncertainDelay() {
        return hasUncertainDelay;
    }

    public List<HCIJourneyHimMsg> getHimL() {
        return himL;
    }

    public List<Integer> getImgUrlL() {
        return imgUrlL;
    }

    public Boolean getIsBase() {
        return isBase;
    }

    /**
     * Returns null on a freshly built object, since this flag gets no constructor default.
     */
    public Boolean getIsChangeAssured() {
        return isChangeAssured;
    }

    public Boolean getIsCncl() {
        return isCncl;
    }

    public Boolean getIsDep() {
        return isDep;
    }

    public Boolean getIsDepGeo() {
        return isDepGeo;
    }

    public Boolean getIsFallbackOnRepPos() {
        return isFallbackOnRepPos;
    }

    public Boolean getIsPartActv() {
        return isPartActv;
    }

    public Boolean getIsPartCncl() {
        return isPartCncl;
    }

    public Boolean getIsPosRep() {
        return isPosRep;
    }

    /**
     * Boolean getters use the get prefix rather than is and return the boxed value, which is null
     * if a setter was given null.
     */
    public Boolean getIsRchbl() {
        return isRchbl;
    }

    public Boolean getIsRedir() {
        return isRedir;
    }

    public Boolean getIsRepLate() {
        return isRepLate;
    }

    public Boolean getIsRepPosNotOnStopL() {
        return isRepPosNotOnStopL;
    }

    public Boolean getIsWait() {
        return isWait;
    }

    public String getJid() {
        return jid;
    }

    public HCIJourneyStop getLPassSt() {
        return lPassSt;
    }

    public HCIJourneyStop getLPassStRT() {
        return lPassStRT;
    }

    public String getLPosReport() {
        return lPosReport;
    }

    public Integer getMinChgDur() {
        return minChgDur;
    }

    public Integer getMmr() {
        return mmr;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public HCIJourneyStop getOrigSt() {
        return origSt;
    }

    public List<HCIParallelJourneySegment> getParJnySegL() {
        return parJnySegL;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public HCICoord getPos() {
        return pos;
    }

    public Integer getProc() {
        return proc;
    }

    public Integer getProcRT() {
        return procRT;
    }

    public List<HCIJourneyProduct> getProdL() {
        return prodL;
    }

    public Integer getProdX() {
        return prodX;
    }

    public Integer getPrvX() {
        return prvX;
    }

    public List<HCIReferencedJourney> getRefJnyL() {
        return refJnyL;
    }

    public List<HCIJourneyRemark> getRemL() {
        return remL;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public List<HCIServiceDays> getSDaysL() {
        return sDaysL;
    }

    public HCIJourneyStatus getStatus() {
        return status;
    }

    public HCIJourneyStop getStbStop() {
        return stbStop;
    }

    public Integer getStopCntR() {
        return stopCntR;
    }

    public Integer getStopCntS() {
        return stopCntS;
    }

    /**
     * Returns the live stop list; its contents are whatever the last setter or caller put there,
     * in that order.
     */
    public List<HCIJourneyStop> getStopL() {
        return stopL;
    }

    /**
     * Returns HCIJourneySubscriptionState.U on a fresh object, or null if setSubscr(null) was
     * called.
     */
    public HCIJourneySubscriptionState getSubscr() {
        return subscr;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public List<Integer> getTcocXL() {
        return tcocXL;
    }

    public String getTrainStartDate() {
        return trainStartDate;
    }

    public HCIJourneyTransitStatus getTransit() {
        return transit;
    }

    public List<HCIUser> getUserL() {
        return userL;
    }

    public void setATrnCmpSX(HCITrainComposition aTrnCmpSX) {
        this.aTrnCmpSX = aTrnCmpSX;
    }

    public void setAni(HCIJourneyPath ani) {
        this.ani = ani;
    }

    public void setApproxDelay(Boolean approxDelay) {
        this.approxDelay = approxDelay;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes the getter return null.
     */
    public void setCfgGrpIdL(List<Integer> cfgGrpIdL) {
        this.cfgGrpIdL = cfgGrpIdL;
    }

    public void setChRatingRT(Integer chRatingRT) {
        this.chRatingRT = chRatingRT;
    }

    public void setChRatingSoll(Integer chRatingSoll) {
        this.chRatingSoll = chRatingSoll;
    }

    public void setChgDurR(Integer chgDurR) {
        this.chgDurR = chgDurR;
    }

    /**
     * Replaces the whole child list reference; the previous list is no longer reachable through
     * this object.
     */
    public void setChildJnyL(List<HCIJourney> childJnyL) {
        this.childJnyL = childJnyL;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public void setDTrnCmpSX(HCITrainComposition dTrnCmpSX) {
        this.dTrnCmpSX = dTrnCmpSX;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDestSt(HCIJourneyStop destSt) {
        this.destSt = destSt;
    }

    public void setDirFlg(String dirFlg) {
        this.dirFlg = dirFlg;
    }

    public void setDirGeo(Integer dirGeo) {
        this.dirGeo = dirGeo;
    }

    public void setDirL(List<HCIJourneyDirection> dirL) {
        this.dirL = dirL;
    }

    public void setDirLocX(Integer dirLocX) {
        this.dirLocX = dirLocX;
    }

    public void setDirTxt(String dirTxt) {
        this.dirTxt = dirTxt;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public void setExtUrlL(List<Integer> extUrlL) {
        this.extUrlL = extUrlL;
    }

    public void setFreq(HCIJourneyFreq freq) {
        this.freq = freq;
    }

    public void setFreqRT(HCIJourneyFreq freqRT) {
        this.freqRT = freqRT;
    }

    public void setHasImpRem(Boolean hasImpRem) {
        this.hasImpRem = hasImpRem;
    }

    public void setHasUncertainDelay(Boolean hasUncertainDelay) {
        this.hasUncertainDelay = hasUncertainDelay;
    }

    public void setHimL(List<HCIJourneyHimMsg> himL) {
        this.himL = himL;
    }

    public void setImgUrlL(List<Integer> imgUrlL) {
        this.imgUrlL = imgUrlL;
    }

    public void setIsBase(Boolean isBase) {
        this.isBase = isBase;
    }

    public void setIsChangeAssured(Boolean isChangeAssured) {
        this.isChangeAssured = isChangeAssured;
    }

    public void setIsCncl(Boolean isCncl) {
        this.isCncl = isCncl;
    }

    public void setIsDep(Boolean isDep) {
        this.isDep = isDep;
    }

    public void setIsDepGeo(Boolean isDepGeo) {
        this.isDepGeo = isDepGeo;
    }

    public void setIsFallbackOnRepPos(Boolean isFallbackOnRepPos) {
        this.isFallbackOnRepPos = isFallbackOnRepPos;
    }

    public void setIsPartActv(Boolean isPartActv) {
        this.isPartActv = isPartActv;
    }

    public void setIsPartCncl(Boolean isPartCncl) {
        this.isPartCncl = isPartCncl;
    }

    public void setIsPosRep(Boolean isPosRep) {
        this.isPosRep = isPosRep;
    }

    /**
     * Overrides the true default; passing null leaves the field null, not true.
     */
    public void setIsRchbl(Boolean isRchbl) {
        this.isRchbl = isRchbl;
    }

    public void setIsRedir(Boolean isRedir) {
        this.isRedir = isRedir;
    }

    public void setIsRepLate(Boolean isRepLate) {
        this.isRepLate = isRepLate;
    }

    public void setIsRepPosNotOnStopL(Boolean isRepPosNotOnStopL) {
        this.isRepPosNotOnStopL = isRepPosNotOnStopL;
    }

    public void setIsWait(Boolean isWait) {
        this.isWait = isWait;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLPassSt(HCIJourneyStop lPassSt) {
        this.lPassSt = lPassSt;
    }

    public void setLPassStRT(HCIJourneyStop lPassStRT) {
        this.lPassStRT = lPassStRT;
    }

    public void setLPosReport(String lPosReport) {
        this.lPosReport = lPosReport;
    }

    public void setMinChgDur(Integer minChgDur) {
        this.minChgDur = minChgDur;
    }

    public void setMmr(Integer mmr) {
        this.mmr = mmr;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public void setOrigSt(HCIJourneyStop origSt) {
        this.origSt = origSt;
    }

    public void setParJnySegL(List<HCIParallelJourneySegment> parJnySegL) {
        this.parJnySegL = parJnySegL;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    /**
     * Accepts any Integer, including negatives and null; no range is enforced.
     */
    public void setProc(Integer proc) {
        this.proc = proc;
    }

    public void setProcRT(Integer procRT) {
        this.procRT = procRT;
    }

    public void setProdL(List<HCIJourneyProduct> prodL) {
        this.prodL = prodL;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public void setPrvX(Integer prvX) {
        this.prvX = prvX;
    }

    public void setRefJnyL(List<HCIReferencedJourney> refJnyL) {
        this.refJnyL = refJnyL;
    }

    public void setRemL(List<HCIJourneyRemark> remL) {
        this.remL = remL;
    }

    public void setResLDrawStyleX(Integer resLDrawStyleX) {
        this.resLDrawStyleX = resLDrawStyleX;
    }

    public void setSDaysL(List<HCIServiceDays> sDaysL) {
        this.sDaysL = sDaysL;
    }

    public void setStatus(HCIJourneyStatus status) {
        this.status = status;
    }

    public void setStbStop(HCIJourneyStop stbStop) {
        this.stbStop = stbStop;
    }

    public void setStopCntR(Integer stopCntR) {
        this.stopCntR = stopCntR;
    }

    public void setStopCntS(Integer stopCntS) {
        this.stopCntS = stopCntS;
    }

    /**
     * Like the other list setters, this stores the reference as given, so a null argument replaces
     * the empty default list with null.
     */
    public void setStopL(List<HCIJourneyStop> stopL) {
        this.stopL = stopL;
    }

    /**
     * Passing null here replaces the U default with null.
     */
    public void setSubscr(HCIJourneySubscriptionState subscr) {
        this.subscr = subscr;
    }

    public void setSumLDrawStyleX(Integer sumLDrawStyleX) {
        this.sumLDrawStyleX = sumLDrawStyleX;
    }

    public void setTcocXL(List<Integer> tcocXL) {
        this.tcocXL = tcocXL;
    }

    public void setTrainStartDate(String trainStartDate) {
        this.trainStartDate = trainStartDate;
    }

    public void setTransit(HCIJourneyTransitStatus transit) {
        this.transit = transit;
    }

    /**
     * Last of the setters; each one only assigns its field, so the order in which setters are
     * called does not matter.
     */
    public void setUserL(List<HCIUser> userL) {
        this.userL = userL;
    }

}
