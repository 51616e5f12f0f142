package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Holds cCrd together with a distance range. Nothing here checks that minDist is not greater than
 * maxDist.
 */
public class HCIGeoRing
{

    /**
     * Typ: HCICoord
     *
     */
    @Expose
    private HCICoord cCrd;
    /**
     * minimaler Abstand (<b>Default</b>: 0)
     *
     */
    @Expose
    @DefaultValue("0")
    private Integer minDist = 0;
    /**
     * maximaler Abstand
     *
     */
    @Expose
    private Integer maxDist;

    /**
     * Typ: HCICoord
     * @return
     *     The cCrd
     */
    public HCICoord getCCrd() {
        return cCrd;
    }

    /**
     * minimaler Abstand (<b>Default</b>: 0)
     *
     * @return
     *     The minDist
     */
    public Integer getMinDist() {
        // Starts at 0 through both the initializer and @DefaultValue, but setMinDist(null) leaves
        // it null.
        return minDist;
    }

    /**
     * maximaler Abstand
     *
     * @return
     *     The maxDist
     */
    public Integer getMaxDist() {
        // Has no default, so it is null when no upper distance was sent.
        return maxDist;
    }

    /**
     * Typ: HCICoord
     * @param cCrd
     *     The cCrd
     */
    public void setCCrd(HCICoord cCrd) {
        this.cCrd = cCrd;
    }

    /**
     * minimaler Abstand (<b>Default</b>: 0)
     *
     * @param minDist
     *     The minDist
     */
    public void setMinDist(Integer minDist) {
        this.minDist = minDist;
    }

    /**
     * maximaler Abstand
     *
     * @param maxDist
     *     The maxDist
     */
    public void setMaxDist(Integer maxDist) {
        this.maxDist = maxDist;
    }

}
