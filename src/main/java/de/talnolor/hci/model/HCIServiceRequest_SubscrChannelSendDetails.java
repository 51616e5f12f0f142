package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * The request data object to send the details of a subscription channel.
 *
 */
public class HCIServiceRequest_SubscrChannelSendDetails extends HCIServiceRequest {

    /**
     * The address is stored without any check against channelType. Both fields start null.
     */
    @Expose
    private String address;

    @Expose
    private HCISubscrChannelType channelType;

    /**
     * Get the address.
     *
     * @return The address of this {@code HCIServiceRequest_SubscrChannelSendDetails} object.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Get the type of the channel.
     *
     * @return The {@link HCISubscrChannelType} of this {@code HCIServiceRequest_SubscrChannelSendDetails} object.
     */
    public HCISubscrChannelType getChannelType() {
        return channelType;
    }

    /**
     * Set the address.
     *
     * @param address The address to set.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Set the type of the channel.
     *
     * @param channelType The channelType to set.
     */
    public void setChannelType(HCISubscrChannelType channelType) {
        // Stores the enum value as given, and null is accepted.
        this.channelType = channelType;
    }

}
