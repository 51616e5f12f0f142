package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Either rect or ring may be set, or both. Nothing here enforces that exactly one is present.
 */
public class HCIGeoSelection
{

    /**
     * Rechteck
     *
     */
    @Expose
    private HCIGeoRect rect;
    /**
     * Kreis
     *
     */
    @Expose
    private HCIGeoRing ring;

    /**
     * Rechteck
     *
     * @return The rect
     */
    public HCIGeoRect getRect()
    {
        return rect;
    }

    /**
     * Kreis
     *
     * @return The ring
     */
    public HCIGeoRing getRing()
    {
        return ring;
    }

    /**
     * Rechteck
     *
     * @param rect The rect
     */
    public void setRect(final HCIGeoRect rect)
    {
        this.rect = rect;
    }

    /**
     * Kreis
     *
     * @param ring The ring
     */
    public void setRing(final HCIGeoRing ring)
    {
        this.ring = ring;
    }

}
