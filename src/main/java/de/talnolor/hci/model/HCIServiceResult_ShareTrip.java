/*
 * Same shape as HCIServiceResult_ShareLocation: one HCIShareText list, empty on a new instance,
 * read and replaced directly.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_ShareTrip extends HCIServiceResult {

    @Expose
    private List<HCIShareText> texts = new ArrayList<HCIShareText>();

    public List<HCIShareText> getTexts() {
        return texts;
    }

    public void setTexts(List<HCIShareText> texts) {
        this.texts = texts;
    }
}
