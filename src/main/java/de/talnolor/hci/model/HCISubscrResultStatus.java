/*
 * Reports how a subscription request ended. It holds a result code (OK is its only constant), free
 * text for an internal error, and an HCISubscrError for an external error. Nothing ties the three
 * together, so any mix of them can be stored.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrResultStatus {

    @Expose
    private HCISubscrResultCode resultCode;

    /**
     * A plain string with no fixed set of values, unlike externalError, which must be one of the
     * HCISubscrError codes.
     */
    @Expose
    private String internalError;

    @Expose
    private HCISubscrError externalError;

    public HCISubscrResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(HCISubscrResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public String getInternalError() {
        return internalError;
    }

    public void setInternalError(String internalError) {
        this.internalError = internalError;
    }

    public HCISubscrError getExternalError() {
        return externalError;
    }

    public void setExternalError(HCISubscrError externalError) {
        this.externalError = externalError;
    }
}
