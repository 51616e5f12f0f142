/*
 * Carries only a subscription id. A null from getSubscrId means it was never set or supplied.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrResultId {

    @Expose
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
