/*
 * Groups info boxes under one caption with group-level messages. Both lists start empty and can be
 * replaced through their setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffInfoBoxGroup {

    @Expose
    private String caption;

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    /**
     * Holds HCITariffInfoBox objects in the order they were added or supplied. Nothing here sorts
     * them or removes duplicates.
     */
    @Expose
    private List<HCITariffInfoBox> tariffInfoBoxL = new ArrayList<HCITariffInfoBox>();

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCITariffInfoBox> getTariffInfoBoxL() {
        return tariffInfoBoxL;
    }

    public void setTariffInfoBoxL(List<HCITariffInfoBox> tariffInfoBoxL) {
        this.tariffInfoBoxL = tariffInfoBoxL;
    }
}
