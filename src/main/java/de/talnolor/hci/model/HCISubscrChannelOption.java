/*
 * Pairs an HCISubscrChannelOptionType with a string value; neither is checked, and both start
 * null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISubscrChannelOption {

    @Expose
    private HCISubscrChannelOptionType type;

    @Expose
    private String value;

    public HCISubscrChannelOptionType getType() {
        return type;
    }

    public void setType(HCISubscrChannelOptionType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
