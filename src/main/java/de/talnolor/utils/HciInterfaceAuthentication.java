package de.talnolor.utils;

/**
 * How the app authenticates against the HCI server: the type ("AID", "HASH", ...) with its aid or hash.
 */
public class HciInterfaceAuthentication {
    private String type;
    private String aid;
    private String hash;

    public String getType() {
        return type;
    }

    public void setType(String type) {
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
