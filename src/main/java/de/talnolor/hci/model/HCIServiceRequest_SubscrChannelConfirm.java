package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * The request data object to confirm a subscription channel.
 *
 */
public class HCIServiceRequest_SubscrChannelConfirm extends HCIServiceRequest {

    /**
     * All three fields start null and have no defaults. The setters store values unchecked, so no
     * check for required or empty values is done here.
     */
    @Expose
    private String channelId;

    @Expose
    private String confirmationToken;

    @Expose
    private String userId;

    /**
     * Get the ID of the channel.
     *
     * @return The channel ID of this {@code HCIServiceRequest_SubscrChannelConfirm} object.
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Get the confirmation token.
     *
     * @return The confirmation token of this {@code HCIServiceRequest_SubscrChannelConfirm} object.
     */
    public String getConfirmationToken() {
        return confirmationToken;
    }

    /**
     * Get the user ID.
     *
     * @return The user ID of this {@code HCIServiceRequest_SubscrChannelConfirm} object.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set the ID of the channel.
     *
     * @param channelId the channel ID to set.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Set the confirmation token.
     *
     * @param confirmationToken the token to set.
     */
    public void setConfirmationToken(String confirmationToken) {
        // The token is stored as given, with no trimming or validation.
        this.confirmationToken = confirmationToken;
    }

    /**
     * Set the user ID.
     *
     * @param userId The user id to set.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
