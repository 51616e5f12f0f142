package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Gson model in which all three fields start null and stay null until set or present in the data,
 * so check before use.
 */
public class HCIGraphMatch {

    @Expose
    private HCIPolylineGroup affPolyGrp;
    @Expose
    private Integer dist;
    @Expose
    private HCICoord matchPt;

    /**
     * @return The affPolyGrp
     */
    public HCIPolylineGroup getAffPolyGrp() {
        return affPolyGrp;
    }

    /**
     * @param affPolyGrp The affPolyGrp
     */
    public void setAffPolyGrp(HCIPolylineGroup affPolyGrp) {
        this.affPolyGrp = affPolyGrp;
    }

    /**
     * @return The dist
     */
    public Integer getDist() {
        // Boxed Integer; unboxing a null dist throws NullPointerException.
        return dist;
    }

    /**
     * @param dist The dist
     */
    public void setDist(Integer dist) {
        this.dist = dist;
    }

    /**
     * @return The matchPt
     */
    public HCICoord getMatchPt() {
        return matchPt;
    }

    /**
     * @param matchPt The matchPt
     */
    public void setMatchPt(HCICoord matchPt) {
        this.matchPt = matchPt;
    }
}
