/*
 * Holds the single address string of an RSS subscription, stored without any checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrRSS {

    @Expose
    private String rssAddress;

    public String getRssAddress() {
        return rssAddress;
    }

    public void setRssAddress(String rssAddress) {
        this.rssAddress = rssAddress;
    }
}
