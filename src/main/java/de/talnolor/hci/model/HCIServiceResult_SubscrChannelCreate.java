/*
 * Result pairing an HCISubscrResultStatus with an HCISubscrChannel; both fields start null and are
 * read and written directly.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceResult_SubscrChannelCreate extends HCIServiceResult {

    @Expose
    private HCISubscrResultStatus result;

    /**
     * Stored as given, so changes made to the channel object after setChannel show up through
     * getChannel.
     */
    @Expose
    private HCISubscrChannel channel;

    public HCISubscrResultStatus getResult() {
        return result;
    }

    public void setResult(HCISubscrResultStatus result) {
        this.result = result;
    }

    public HCISubscrChannel getChannel() {
        return channel;
    }

    public void setChannel(HCISubscrChannel channel) {
        this.channel = channel;
    }
}
