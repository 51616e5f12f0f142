/*
 * Holds one exposed list of strings, techMsgL, on top of HCIServiceResult. The list starts as an
 * empty ArrayList, and the setter replaces it wholesale.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;

public class HCIServiceResult_FeedbackMail extends HCIServiceResult {

    @Expose
    private java.util.List<String> techMsgL = new ArrayList<String>();

    public java.util.List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setTechMsgL(java.util.List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
