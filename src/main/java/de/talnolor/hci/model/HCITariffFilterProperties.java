/*
 * Holds four lists of plain strings, kept apart as cardL, typePersL, usageL and classL. Each list
 * starts empty and is never checked or normalized here.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFilterProperties {

    /**
     * Each list starts empty, so a getter returns an empty list rather than null until a setter
     * replaces it.
     */
    @Expose
    private List<String> cardL = new ArrayList<String>();

    @Expose
    private List<String> typePersL = new ArrayList<String>();

    @Expose
    private List<String> usageL = new ArrayList<String>();

    @Expose
    private List<String> classL = new ArrayList<String>();

    public List<String> getCardL() {
        return cardL;
    }

    /**
     * The setters store the given reference, so a later change to the caller's list or a null
     * argument shows through the getter.
     */
    public void setCardL(List<String> cardL) {
        this.cardL = cardL;
    }

    public List<String> getTypePersL() {
        return typePersL;
    }

    public void setTypePersL(List<String> typePersL) {
        this.typePersL = typePersL;
    }

    public List<String> getUsageL() {
        return usageL;
    }

    public void setUsageL(List<String> usageL) {
        this.usageL = usageL;
    }

    public List<String> getClassL() {
        return classL;
    }

    public void setClassL(List<String> classL) {
        this.classL = classL;
    }
}
