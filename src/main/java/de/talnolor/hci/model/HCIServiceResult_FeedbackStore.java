/*
 * Extends HCIServiceResult with one exposed string list, techMsgL. The list starts empty, and the
 * setter replaces it by reference without copying.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_FeedbackStore extends HCIServiceResult {

    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
