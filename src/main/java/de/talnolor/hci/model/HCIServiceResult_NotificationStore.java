/*
 * Carries a notification store result whose only own field is techMsgL, which starts empty and is
 * replaced as given by the setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_NotificationStore extends HCIServiceResult {

    @Expose
    private List<String> techMsgL = new ArrayList<>();

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setTechMsgL(List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }
}
