package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

/**
 * Map marker configuration.
 *
 */
public class HCIMapMarkerConfig {
    
    /**
     * X Coordinate of the icon hotspot used for clustered locations.
     * 
     */
    @Expose
    private Integer cluIcoX;
    /**
     * Cluster mode.
     * @see de.talnolor.hci.model.HCIMapClusterMode
     * 
     */
    @Expose
    @DefaultValue("OFF")
    private HCIMapClusterMode cluMode = HCIMapClusterMode.OFF;
    /**
     * Icon size map.
     * @see de.talnolor.hci.model.HCIIconSize
     * 
     */
    @Expose
    @DefaultValue("N")
    private HCIIconSize icoSize = HCIIconSize.N;
    /**
     * Minimum Zoom level.
     * 
     */
    @Expose
    private Integer minZoom;
    /**
     * Overlay type.
     * @see de.talnolor.hci.model.HCIMapOverlayType
     * 
     */
    @Expose
    @DefaultValue("NONE")
    private HCIMapOverlayType ovlType = HCIMapOverlayType.NONE;

    /**
     * X Coordinate of the icon hotspot used for clustered locations.
     * 
     * @return
     *     possible object is
     *     {@link Integer}
     *     
     */
    public Integer getCluIcoX() {
        // cluIcoX has no initializer, so this returns null until it is set; check for null before
        // unboxing to int.
        return cluIcoX;
    }

    /**
     * Cluster mode.
     * @see de.talnolor.hci.model.HCIMapClusterMode
     * 
     * @return
     *     possible object is
     *     {@link HCIMapClusterMode}
     *     
     */
    public HCIMapClusterMode getCluMode() {
        // Starts as OFF, the same value as the @DefaultValue on the field, so a new config never
        // reports null here unless setCluMode(null) was called.
        return cluMode;
    }

    /**
     * Icon size map.
     * @see de.talnolor.hci.model.HCIIconSize
     * 
     * @return
     *     possible object is
     *     {@link HCIIconSize}
     *     
     */
    public HCIIconSize getIcoSize() {
        // Starts as N, matching its @DefaultValue; null is returned only after setIcoSize(null).
        return icoSize;
    }

    /**
     * Minimum Zoom level.
     * 
     * @return
     *     possible object is
     *     {@link Integer}
     *     
     */
    public Integer getMinZoom() {
        // minZoom has no default and is null until set.
        return minZoom;
    }

    /**
     * Overlay type.
     * @see de.talnolor.hci.model.HCIMapOverlayType
     * 
     * @return
     *     possible object is
     *     {@link HCIMapOverlayType}
     *     
     */
    public HCIMapOverlayType getOvlType() {
        // Starts as NONE, matching its @DefaultValue; null only after setOvlType(null).
        return ovlType;
    }

    /**
     * X Coordinate of the icon hotspot used for clustered locations.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer}
     *     
     */
    public void setCluIcoX(Integer value) {
        this.cluIcoX = value;
    }

    /**
     * Cluster mode.
     * @see de.talnolor.hci.model.HCIMapClusterMode
     * 
     * @param value
     *     allowed object is
     *     {@link HCIMapClusterMode}
     *     
     */
    public void setCluMode(HCIMapClusterMode value) {
        // There is no null check here, so passing null replaces the OFF default and getCluMode
        // then returns null.
        this.cluMode = value;
    }

    /**
     * Icon size map.
     * @see de.talnolor.hci.model.HCIIconSize
     * 
     * @param value
     *     allowed object is
     *     {@link HCIIconSize}
     *     
     */
    public void setIcoSize(HCIIconSize value) {
        this.icoSize = value;
    }

    /**
     * Minimum Zoom level.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer}
     *     
     */
    public void setMinZoom(Integer value) {
        this.minZoom = value;
    }

    /**
     * Overlay type.
     * @see de.talnolor.hci.model.HCIMapOverlayType
     * 
     * @param value
     *     allowed object is
     *     {@link HCIMapOverlayType}
     *     
     */
    public void setOvlType(HCIMapOverlayType value) {
        this.ovlType = value;
    }

}
