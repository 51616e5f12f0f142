/*
 * Groups four integer settings, stored as boxed Integer values, for the hysteresis field of
 * HCISubscrIntvl and HCISubscrJourney. Each value stays null until it is set or supplied, so
 * "absent" can be told apart from 0. The class does no range checks and relates none of the values
 * to each other.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrHysteresisCon {

    /**
     * None of these four values is checked against the others. For example, a maxDeviation smaller
     * than minDeviationInterval is stored as given.
     */
    @Expose
    private Integer minDeviationInterval;

    @Expose
    private Integer notificationStart;

    @Expose
    private Integer notifyDepartureWithoutRT;

    @Expose
    private Integer maxDeviation;

    public Integer getMinDeviationInterval() {
        return minDeviationInterval;
    }

    public void setMinDeviationInterval(Integer minDeviationInterval) {
        this.minDeviationInterval = minDeviationInterval;
    }

    public Integer getNotificationStart() {
        return notificationStart;
    }

    public void setNotificationStart(Integer notificationStart) {
        this.notificationStart = notificationStart;
    }

    public Integer getNotifyDepartureWithoutRT() {
        return notifyDepartureWithoutRT;
    }

    public void setNotifyDepartureWithoutRT(Integer notifyDepartureWithoutRT) {
        this.notifyDepartureWithoutRT = notifyDepartureWithoutRT;
    }

    public Integer getMaxDeviation() {
        return maxDeviation;
    }

    public void setMaxDeviation(Integer maxDeviation) {
        this.maxDeviation = maxDeviation;
    }
}
