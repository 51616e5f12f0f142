/*
 * Holds one string pair, k and v, as used in HCIMapLayerConf's keyValueL list; nothing stops two
 * pairs from having the same k.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIPropertyPair {

    @Expose
    private String k;

    @Expose
    private String v;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
