/*
 * Holds the authentication part of an HCI message: an auth type plus aid and hash strings. All
 * three are exposed to Gson and stay null until set or read from JSON.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIAuth {

    /**
     * Picks between the AID and HASH kinds of authentication.
     */
    @Expose
    private HCIAuthType type;

    @Expose
    private String aid;

    @Expose
    private String hash;

    public HCIAuthType getType() {
        return type;
    }

    public void setType(HCIAuthType type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
