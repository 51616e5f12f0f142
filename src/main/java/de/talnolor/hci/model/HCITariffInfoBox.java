/*
 * Describes one tariff info box. It holds a title, subline, description, icoX, a price, external
 * content, fSecRefX, tSecRefX, messages and a list of Integer fare set references. Only
 * fareSetRefL has a setter, so the other fields get their values from incoming data.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffInfoBox {

    /**
     * Starts empty, and its entries are stored as given with no range checks.
     */
    @Expose
    private List<Integer> fareSetRefL = new ArrayList<Integer>();

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    @Expose
    private String title;

    @Expose
    private String subline;

    @Expose
    private String description;

    @Expose
    private Integer icoX;

    @Expose
    private HCITariffPrice price;

    @Expose
    private HCIExternalContent extCont;

    @Expose
    private Integer fSecRefX;

    @Expose
    private Integer tSecRefX;

    /**
     * Returns the live list, so changes made by the caller also change this box.
     */
    public List<Integer> getFareSetRefL() {
        return fareSetRefL;
    }

    public void setFareSetRefL(List<Integer> fareSetRefL) {
        this.fareSetRefL = fareSetRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public String getTitle() {
        return title;
    }

    public String getSubline() {
        return subline;
    }

    public String getDescription() {
        return description;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }
}
