package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one route segment. Boxed Integer fields start null and stay null unless set or
 * present in the data, so unboxing them needs a null check.
 */
public class HCIGisRouteSegment {

    @Expose
    private String dirTx;
    @Expose
    private Integer dist;
    @Expose
    private String durS;
    /**
     * Lists start empty rather than null, so a fresh segment can be iterated at once. Setters can
     * still replace any of them with null.
     */
    @Expose
    private List<HCIGisEdge> edgeL = new ArrayList<HCIGisEdge>();
    @Expose
    private Integer icoX;
    /**
     * The annotation default and the field initializer both say NO; change them together.
     */
    @DefaultValue("NO")
    @Expose
    private HCIGisManoeuvre man = HCIGisManoeuvre.NO;
    @Expose
    private String manTx;
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @Expose
    private String name;
    /**
     * Both ori and rType default to U through annotation and initializer alike; keep the pair
     * consistent.
     */
    @DefaultValue("U")
    @Expose
    private HCIGisOrientation ori = HCIGisOrientation.U;
    @Expose
    private Integer polyE;
    @Expose
    private Integer polyS;
    @Expose
    private String rNum;
    @Expose
    private List<Integer> rRefL = new ArrayList<Integer>();
    @DefaultValue("U")
    @Expose
    private HCIGisRoadType rType = HCIGisRoadType.U;
    @Expose
    private String targetName;

    /**
     *
     * @return
     *     The dirTx
     */
    public String getDirTx() {
        return dirTx;
    }

    /**
     *
     * @param dirTx
     *     The dirTx
     */
    public void setDirTx(String dirTx) {
        this.dirTx = dirTx;
    }

    /**
     *
     * @return
     *     The dist
     */
    public Integer getDist() {
        return dist;
    }

    /**
     *
     * @param dist
     *     The dist
     */
    public void setDist(Integer dist) {
        this.dist = dist;
    }

    /**
     *
     * @return
     *     The durS
     */
    public String getDurS() {
        return durS;
    }

    /**
     *
     * @param durS
     *     The durS
     */
    public void setDurS(String durS) {
        this.durS = durS;
    }

    /**
     *
     * @return
     *     The edgeL
     */
    public List<HCIGisEdge> getEdgeL() {
        // Returns the live list, not a copy, so adding to it changes this segment.
        return edgeL;
    }

    /**
     *
     * @param edgeL
     *     The edgeL
     */
    public void setEdgeL(List<HCIGisEdge> edgeL) {
        this.edgeL = edgeL;
    }

    /**
     *
     * @return
     *     The icoX
     */
    public Integer getIcoX() {
        return icoX;
    }

    /**
     *
     * @param icoX
     *     The icoX
     */
    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    /**
     *
     * @return
     *     The man
     */
    public HCIGisManoeuvre getMan() {
        return man;
    }

    /**
     *
     * @param man
     *     The man
     */
    public void setMan(HCIGisManoeuvre man) {
        // Accepts null, which replaces the NO default.
        this.man = man;
    }

    /**
     *
     * @return
     *     The manTx
     */
    public String getManTx() {
        return manTx;
    }

    /**
     *
     * @param manTx
     *     The manTx
     */
    public void setManTx(String manTx) {
        this.manTx = manTx;
    }

    /**
     *
     * @return
     *     The msgL
     */
    public List<HCIMessage> getMsgL() {
        // Returns the live message list; edits made by callers show up in this segment.
        return msgL;
    }

    /**
     *
     * @param msgL
     *     The msgL
     */
    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     *     The ori
     */
    public HCIGisOrientation getOri() {
        return ori;
    }

    /**
     *
     * @param ori
     *     The ori
     */
    public void setOri(HCIGisOrientation ori) {
        this.ori = ori;
    }

    /**
     *
     * @return
     *     The polyE
     */
    public Integer getPolyE() {
        return polyE;
    }

    /**
     *
     * @param polyE
     *     The polyE
     */
    public void setPolyE(Integer polyE) {
        this.polyE = polyE;
    }

    /**
     *
     * @return
     *     The polyS
     */
    public Integer getPolyS() {
        return polyS;
    }

    /**
     *
     * @param polyS
     *     The polyS
     */
    public void setPolyS(Integer polyS) {
        this.polyS = polyS;
    }

    /**
     *
     * @return
     *     The rNum
     */
    public String getRNum() {
        return rNum;
    }

    /**
     *
     * @param rNum
     *     The rNum
     */
    public void setRNum(String rNum) {
        this.rNum = rNum;
    }

    /**
     *
     * @return
     *     The rRefL
     */
    public List<Integer> getRRefL() {
        return rRefL;
    }

    /**
     *
     * @param rRefL
     *     The rRefL
     */
    public void setRRefL(List<Integer> rRefL) {
        // Stores the given list itself, so later changes by the caller affect this segment.
        this.rRefL = rRefL;
    }

    /**
     *
     * @return
     *     The rType
     */
    public HCIGisRoadType getRType() {
        return rType;
    }

    /**
     *
     * @param rType
     *     The rType
     */
    public void setRType(HCIGisRoadType rType) {
        this.rType = rType;
    }

    /**
     *
     * @return
     *     The targetName
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     *
     * @param targetName
     *     The targetName
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
