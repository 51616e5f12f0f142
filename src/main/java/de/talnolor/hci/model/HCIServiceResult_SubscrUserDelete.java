/*
 * Result with a single HCISubscrResultStatus field, null until set; unlike the create and update
 * results, it has no user id.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceResult_SubscrUserDelete extends HCIServiceResult {

    @Expose
    private HCISubscrResultStatus result;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public void setResult(HCISubscrResultStatus result) {
        this.result = result;
    }
}
