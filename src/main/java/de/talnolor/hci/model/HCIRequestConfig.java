/*
 * Wraps one exposed polyline-encoding setting, null until setPolyEnc is called.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIRequestConfig {

    @Expose
    private HCIPolylineEncoding polyEnc;

    public HCIPolylineEncoding getPolyEnc() {
        return polyEnc;
    }

    public void setPolyEnc(HCIPolylineEncoding polyEnc) {
        this.polyEnc = polyEnc;
    }
}
