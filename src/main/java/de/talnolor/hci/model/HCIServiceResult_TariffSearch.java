/*
 * Wraps a tariff search reply as one HCITariffResult plus technical messages. trfRes stays null
 * until setTrfRes is called, while techMsgL starts as an empty list.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_TariffSearch extends HCIServiceResult {

    @Expose
    private List<String> techMsgL = new ArrayList<String>();
    @Expose
    private HCITariffResult trfRes;

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

}
