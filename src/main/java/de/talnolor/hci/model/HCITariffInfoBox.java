package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffInfoBox {

    @Expose
    private List<Integer> fareSetRefL = new ArrayList<Integer>();

    public List<Integer> getFareSetRefL() {
        return fareSetRefL;
    }

    public void setFareSetRefL(List<Integer> fareSetRefL) {
        this.fareSetRefL = fareSetRefL;
    }
}
