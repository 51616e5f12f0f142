/*
 * Holds a channel id, name, address, active flag, HCISubscrChannelType, language, a list of
 * HCISubscrType and a list of HCISubscrChannelOption. Plain accessors read and write each field
 * with no checks. The two lists start empty; every other field starts null.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrChannel {

    @Expose
    private String channelId;

    @Expose
    private String name;

    @Expose
    private String address;

    /**
     * Boolean, not boolean, so getActive returns null until set; unboxing it into a boolean before
     * then throws NullPointerException.
     */
    @Expose
    private Boolean active;

    @Expose
    private HCISubscrChannelType type;

    /**
     * Starts empty, so getSubscrTypes on a new channel returns an empty list rather than null.
     */
    @Expose
    private List<HCISubscrType> subscrTypes = new ArrayList<HCISubscrType>();

    @Expose
    private String language;

    /**
     * Each HCISubscrChannelOption pairs an HCISubscrChannelOptionType with a string value; nothing
     * here stops two options of the same type.
     */
    @Expose
    private List<HCISubscrChannelOption> options = new ArrayList<HCISubscrChannelOption>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public HCISubscrChannelType getType() {
        return type;
    }

    public void setType(HCISubscrChannelType type) {
        this.type = type;
    }

    public List<HCISubscrType> getSubscrTypes() {
        return subscrTypes;
    }

    public void setSubscrTypes(List<HCISubscrType> subscrTypes) {
        this.subscrTypes = subscrTypes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<HCISubscrChannelOption> getOptions() {
        return options;
    }

    /**
     * Replaces the list reference; passing null makes getOptions return null rather than the
     * initial empty list.
     */
    public void setOptions(List<HCISubscrChannelOption> options) {
        this.options = options;
    }
}
