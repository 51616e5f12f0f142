/*
 * Pairs the id of a journey subscription with its HCISubscrStatus. Both stay null until they are
 * set or supplied.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrResultJourney {

    @Expose
    private Integer subscrId;

    @Expose
    private HCISubscrStatus status;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public HCISubscrStatus getStatus() {
        return status;
    }

    public void setStatus(HCISubscrStatus status) {
        this.status = status;
    }
}
