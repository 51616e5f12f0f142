package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITrainCompositionA {

    /**
     * Composition code
     * 
     */
    @Expose
    private String c;
    /**
     * List of Carriages
     * 
     */
    @Expose
    private List<HCITrainCompositionT> T = new ArrayList<HCITrainCompositionT>();
    /**
     * Reversed Direction
     * 
     */
    @DefaultValue("false")
    @Expose
    private Boolean n = false;
    /**
     * Composition Priority
     * 
     */
    @DefaultValue("N")
    @Expose
    private HCITrainCompositionPriority p = HCITrainCompositionPriority.N;

    /**
     * Composition code
     * 
     * @return
     *     The c
     */
    public String getC() {
        return c;
    }

    /**
     * Reversed Direction
     * 
     * @return
     *     The n
     */
    public Boolean getN() {
        return n;
    }

    /**
     * Composition Priority
     * 
     * @return
     *     The p
     */
    public HCITrainCompositionPriority getP() {
        return p;
    }

    /**
     * List of Carriages
     * 
     * @return
     *     The T
     */
    public List<HCITrainCompositionT> getT() {
        // This returns the live list, so changes through it change this object.
        return T;
    }

    /**
     * Composition code
     * 
     * @param c
     *     The c
     */
    public void setC(String c) {
        this.c = c;
    }

    /**
     * Reversed Direction
     * 
     * @param n
     *     The n
     */
    public void setN(Boolean n) {
        this.n = n;
    }

    /**
     * Composition Priority
     * 
     * @param p
     *     The p
     */
    public void setP(HCITrainCompositionPriority p) {
        // Null replaces the N default, and nothing here restores it.
        this.p = p;
    }

    /**
     * List of Carriages
     * 
     * @param T
     *     The T
     */
    public void setT(List<HCITrainCompositionT> T) {
        this.T = T;
    }

}
