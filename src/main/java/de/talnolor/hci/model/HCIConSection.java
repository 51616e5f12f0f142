package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Section of a connection in the HCI model. Each Expose field has no SerializedName, so under
 * Gson-style mapping its name is the wire key. Renaming a field changes the format.
 */
public class HCIConSection {

    @Expose
    private HCIJourneyStop arr;
    @Expose
    private HCIChange chg;
    /**
     * This list holds the enclosing type, so sections can nest to any depth, and code walking them
     * has to recurse. It starts empty, not null.
     */
    @Expose
    private List<HCIConSection> childSecL = new ArrayList<HCIConSection>();
    @Expose
    private HCIJourneyStop dep;
    @Expose
    private List<HCIConSectionErrorType> errL = new ArrayList<HCIConSectionErrorType>();
    @Expose
    private HCIGisRoute gis;
    /**
     * The initializer gives false to match DefaultValue; change the two together. Being a boxed
     * Boolean, it can still hold null after setHide(null).
     */
    @Expose
    @DefaultValue("false")
    private Boolean hide = false;
    @Expose
    @DefaultValue("false")
    private Boolean isPref = false;
    @Expose
    private HCIJourney jny;
    @Expose
    private String minChg;
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @Expose
    private List<HCIJourney> parJnyL = new ArrayList<HCIJourney>();
    @Expose
    private String preEdgeId;
    @Expose
    private String preNodeId;
    @Expose
    private HCIReconstructionState recState;
    /**
     * Starts as U rather than null, both here and in DefaultValue; keep the two equal if the
     * default changes. The same holds for resState.
     */
    @Expose
    @DefaultValue("U")
    @Extension(value = {"DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private HCIReservationRecommendation resRecommendation = HCIReservationRecommendation.U;
    @Expose
    @DefaultValue("U")
    @Extension(value = {"DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
    private HCIReservationState resState = HCIReservationState.U;
    /**
     * There is no initializer, so type stays null until set, like arr, dep, chg and jny.
     */
    @Expose
    private HCIConSectionType type;

    /**
     * 
     * @return The arr
     */
    public HCIJourneyStop getArr() {
        return arr;
    }

    /**
     * 
     * @param arr The arr
     */
    public void setArr(HCIJourneyStop arr) {
        this.arr = arr;
    }

    /**
     * 
     * @return The chg
     */
    public HCIChange getChg() {
        return chg;
    }

    /**
     * 
     * @param chg The chg
     */
    public void setChg(HCIChange chg) {
        this.chg = chg;
    }

    /**
     * 
     * @return The childSecL
     */
    public List<HCIConSection> getChildSecL() {
        // Returns the stored list itself, so a caller's edits change this section. The other list
        // getters behave the same way.
        return childSecL;
    }

    /**
     * 
     * @param childSecL The childSecL
     */
    public void setChildSecL(List<HCIConSection> childSecL) {
        // Stores the argument as given. Passing null makes getChildSecL return null instead of the
        // initial empty list.
        this.childSecL = childSecL;
    }

    /**
     * 
     * @return The dep
     */
    public HCIJourneyStop getDep() {
        return dep;
    }

    /**
     * 
     * @param dep The dep
     */
    public void setDep(HCIJourneyStop dep) {
        this.dep = dep;
    }

    /**
     * 
     * @return The errL
     */
    public List<HCIConSectionErrorType> getErrL() {
        return errL;
    }

    /**
     * 
     * @param errL The errL
     */
    public void setErrL(List<HCIConSectionErrorType> errL) {
        this.errL = errL;
    }

    /**
     * 
     * @return The gis
     */
    public HCIGisRoute getGis() {
        return gis;
    }

    /**
     * 
     * @param gis The gis
     */
    public void setGis(HCIGisRoute gis) {
        this.gis = gis;
    }

    /**
     * 
     * @return The hide
     */
    public Boolean getHide() {
        // Can return null if null was set, so unboxing callers must check first.
        return hide;
    }

    /**
     * 
     * @param hide The hide
     */
    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    /**
     * 
     * @return The isPref
     */
    public Boolean getIsPref() {
        return isPref;
    }

    /**
     * 
     * @param isPref The isPref
     */
    public void setIsPref(Boolean isPref) {
        this.isPref = isPref;
    }

    /**
     * 
     * @return The jny
     */
    public HCIJourney getJny() {
        return jny;
    }

    /**
     * 
     * @param jny The jny
     */
    public void setJny(HCIJourney jny) {
        this.jny = jny;
    }

    /**
     * 
     * @return The minChg
     */
    public String getMinChg() {
        // Held as a String; any numeric use needs parsing by the caller.
        return minChg;
    }

    /**
     * 
     * @param minChg The minChg
     */
    public void setMinChg(String minChg) {
        this.minChg = minChg;
    }

    /**
     * 
     * @return The msgL
     */
    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    /**
     * 
     * @param msgL The msgL
     */
    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    /**
     * 
     * @return The parJnyL
     */
    public List<HCIJourney> getParJnyL() {
        return parJnyL;
    }

    /**
     * 
     * @param parJnyL The parJnyL
     */
    public void setParJnyL(List<HCIJourney> parJnyL) {
        this.parJnyL = parJnyL;
    }

    /**
     * 
     * @return The preEdgeId
     */
    public String getPreEdgeId() {
        return preEdgeId;
    }

    /**
     * 
     * @param preEdgeId The preEdgeId
     */
    public void setPreEdgeId(String preEdgeId) {
        this.preEdgeId = preEdgeId;
    }

    /**
     * 
     * @return The preNodeId
     */
    public String getPreNodeId() {
        return preNodeId;
    }

    /**
     * 
     * @param preNodeId The preNodeId
     */
    public void setPreNodeId(String preNodeId) {
        this.preNodeId = preNodeId;
    }

    /**
     * 
     * @return The recState
     */
    public HCIReconstructionState getRecState() {
        return recState;
    }

    /**
     * 
     * @param recState The recState
     */
    public void setRecState(HCIReconstructionState recState) {
        this.recState = recState;
    }

    /**
     * 
     * @return The resRecommendation
     */
    public HCIReservationRecommendation getResRecommendation() {
        return resRecommendation;
    }

    /**
     * 
     * @param resRecommendation The resRecommendation
     */
    public void setResRecommendation(HCIReservationRecommendation resRecommendation) {
        this.resRecommendation = resRecommendation;
    }

    /**
     * 
     * @return The resState
     */
    public HCIReservationState getResState() {
        return resState;
    }

    /**
     * 
     * @param resState The resState
     */
    public void setResState(HCIReservationState resState) {
        this.resState = resState;
    }

    /**
     * 
     * @return The type
     */
    public HCIConSectionType getType() {
        return type;
    }

    /**
     * 
     * @param type The type
     */
    public void setType(HCIConSectionType type) {
        this.type = type;
    }

}
