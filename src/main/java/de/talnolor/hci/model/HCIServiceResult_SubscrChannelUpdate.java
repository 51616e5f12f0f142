/*
 * Holds the reply to a channel update: the channel as returned, a status and technical messages,
 * each set by storing the given reference as is.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_SubscrChannelUpdate extends HCIServiceResult {

    @Expose
    private HCISubscrChannel channel;
    @Expose
    private HCISubscrResultStatus result;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public HCISubscrChannel getChannel() {
        return channel;
    }

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    public void setChannel(HCISubscrChannel chnl) {
        channel = chnl;
    }

    public void setResult(HCISubscrResultStatus rslt) {
        result = rslt;
    }

    public void setTechMsgL(List<String> msgL) {
        techMsgL = msgL;
    }

}
