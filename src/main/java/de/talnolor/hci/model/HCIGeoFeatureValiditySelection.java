package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Holds three independent ways to express validity. Nothing here enforces that only one is set, or
 * that validDate and validTime agree with validInterval.
 */
public class HCIGeoFeatureValiditySelection
{

    /**
     * Typ: HCIDateTimeInterval
     */
    @Expose
    private HCIDateTimeInterval validInterval;
    /**
     * validDate
     */
    @Expose
    private String validDate;
    /**
     * validTime
     */
    @Expose
    private String validTime;

    /**
     * Typ: HCIDateTimeInterval
     *
     * @return
     *     The validInterval
     */
    public HCIDateTimeInterval getValidInterval() {
        return validInterval;
    }

    /**
     * validDate
     *
     * @return
     *     The validDate
     */
    public String getValidDate() {
        // Date and time are raw strings, passed through without parsing or format checks.
        return validDate;
    }

    /**
     * validTime
     *
     * @return
     *     The validTime
     */
    public String getValidTime() {
        return validTime;
    }

    /**
     * Typ: HCIDateTimeInterval
     *
     * @param validInterval
     *     The validInterval
     */
    public void setValidInterval(HCIDateTimeInterval validInterval) {
        this.validInterval = validInterval;
    }

    /**
     * validDate
     *
     * @param validDate
     *     The validDate
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * validTime
     *
     * @param validTime
     *     The validTime
     */
    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

}
