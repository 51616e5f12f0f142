package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * One generic name/value pair, as listed in HCIFareProperties.NV. Both parts are strings and stay
 * null until set.
 */
public class HCIFareNamedValue {

    /**
     * the name of the property
     */
    @Expose
    private String N;
    /**
     * the value of the property
     */
    @Expose
    private String V;

    /**
     * the name of the property
     */
    public String getN() {
        return N;
    }

    /**
     * the value of the property
     */
    public String getV() {
        return V;
    }

    /**
     * the name of the property
     */
    public void setN(String N) {
        this.N = N;
    }

    /**
     * the value of the property
     */
    public void setV(String V) {
        this.V = V;
    }

}
