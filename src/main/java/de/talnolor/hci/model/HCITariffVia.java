package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * A via point for a tariff, held as a location and a zone id. Neither has a default, so each may
 * be null and needs a check before use.
 */
public class HCITariffVia {

    /**
     * Via location
     * 
     */
    @Expose
    private HCILocation loc;
    /**
     * Via Zone Id
     * 
     */
    @Expose
    private String zoneId;

    /**
     * Via location
     * 
     * @return
     *     The loc
     */
    public HCILocation getLoc() {
        return loc;
    }

    /**
     * Via Zone Id
     * 
     * @return
     *     The zoneId
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     * Via location
     * 
     * @param loc
     *     The loc
     */
    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    /**
     * Via Zone Id
     * 
     * @param zoneId
     *     The zoneId
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

}
