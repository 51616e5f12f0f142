package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The request data structure for creating a subscription.
 *
 */
public class HCIServiceRequest_SubscrCreate extends HCIServiceRequest {

    /**
     * Both annotated defaults, for baim and getDetails, are applied in the instance initializer
     * below, so they hold false on every new object.
     */
    @DefaultValue("false")
    @Expose
    private Boolean baim;

    /**
     * Starts as an empty list. getChannels() returns this list itself, so channels may be appended
     * in place.
     */
    @Expose
    private List<HCISubscrChannel> channels = new ArrayList<HCISubscrChannel>();

    /**
     * conSubscr, intvlSubscr, jnySubscr, rssSubscr and statSubscr are separate fields. This class
     * neither requires nor limits how many of them are set.
     */
    @Expose
    private HCISubscrCon conSubscr;

    @Expose
    private String externalId;

    @DefaultValue("false")
    @Expose
    private Boolean getDetails;

    @Expose
    private HCISubscrIntvl intvlSubscr;

    @Expose
    private HCISubscrJourney jnySubscr;

    /**
     * The language is stored as a free string with no format check.
     */
    @Expose
    private String language;

    /**
     * This boxed count has no default, so null means not set. Nothing here rejects zero or
     * negative values.
     */
    @Expose
    private Integer nPass;

    @Expose
    private HCISubscrRSS rssSubscr;

    @Expose
    private HCISubscrStatistics statSubscr;

    @Expose
    private String userId;

    {
        // An instance initializer runs for every constructor, including the implicit one, before
        // any constructor body. These defaults therefore hold even if constructors are added
        // later.
        baim = false;
        getDetails = false;
    }

    /**
     * Get flag {@code baim} of this {@code HCIServiceRequest_SubscrCreate} object.
     *
     * @return The {@link Boolean} value of this {@code HCIServiceRequest_SubscrCreate} object.
     * primitive value type: boolean (default={@code false})
     */
    public Boolean getBaim() {
        return baim;
    }

    /**
     * Get the channels of this {@code HCIServiceRequest_SubscrCreate} object.
     *
     * @return The list of {@link HCISubscrChannel} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public List<HCISubscrChannel> getChannels() {
        return channels;
    }

    /**
     * Get the subscription parameters for a connection.
     *
     * @return The {@link HCISubscrCon} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    /**
     * Get an external ID for the subscription.
     *
     * @return The external ID of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Get flag {@code getDetails} of this {@code HCIServiceRequest_SubscrCreate} object.
     *
     * @return The {@link Boolean} value of this {@code HCIServiceRequest_SubscrCreate} object.
     * primitive value type: boolean (default={@code false})
     */
    public Boolean getGetDetails() {
        return getDetails;
    }

    /**
     * Get the subscription data for an interval.
     *
     * @return The {@link HCISubscrIntvl} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    /**
     * Get the subscription request data for a journey.
     *
     * @return The {@link HCISubscrJourney} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public HCISubscrJourney getJnySubscr() {
        return jnySubscr;
    }

    /**
     * Get messages language.
     *
     * @return The language of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Get the number of passes for the subscription.
     *
     * @return The {@link Integer} value of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public Integer getNPass() {
        return nPass;
    }

    /**
     * Get the subscription data for an RSS message.
     *
     * @return The {@link HCISubscrRSS} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    /**
     * Get the subscription parameters for statistical information.
     *
     * @return The {@link HCISubscrStatistics} of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    /**
     * Get the user ID.
     *
     * @return The user ID of this {@code HCIServiceRequest_SubscrCreate} object.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set flag {@code baim}.
     *
     * @param baim the flag to set.
     */
    public void setBaim(Boolean baim) {
        // Passing null stores null and overrides the false default, so getBaim() then returns
        // null.
        this.baim = baim;
    }

    /**
     * Set the channels.
     *
     * @param channels The channels list to set.
     */
    public void setChannels(List<HCISubscrChannel> channels) {
        // Replaces the list with the caller's reference, null included.
        this.channels = channels;
    }

    /**
     * Set the subscription parameters for a connection.
     *
     * @param conSubscr The connection subscription to set.
     */
    public void setConSubscr(HCISubscrCon conSubscr) {
        this.conSubscr = conSubscr;
    }

    /**
     * Set an external ID for the subscription.
     *
     * @param externalId The external ID to set.
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Set flag {@code getDetails}.
     *
     * @param getDetails The flag to set.
     */
    public void setGetDetails(Boolean getDetails) {
        this.getDetails = getDetails;
    }

    /**
     * Set the subscription data for an interval.
     *
     * @param intvlSubscr The interval subscription to set.
     */
    public void setIntvlSubscr(HCISubscrIntvl intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    /**
     * Set the subscription parameters for one journey.
     *
     * @param jnySubscr the journey subscription to set.
     */
    public void setJnySubscr(HCISubscrJourney jnySubscr) {
        this.jnySubscr = jnySubscr;
    }

    /**
     * Set messages language.
     *
     * @param language The language to set.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Set the number of passes for the subscription.
     *
     * @param nPass The number of passes to set.
     */
    public void setNPass(Integer nPass) {
        this.nPass = nPass;
    }

    /**
     * Set the subscription data for an RSS message.
     *
     * @param rssSubscr The RSS subscription to set.
     */
    public void setRssSubscr(HCISubscrRSS rssSubscr) {
        this.rssSubscr = rssSubscr;
    }

    /**
     * Set the subscription parameters for statistical information.
     *
     * @param statSubscr The statistics subscription to set.
     */
    public void setStatSubscr(HCISubscrStatistics statSubscr) {
        this.statSubscr = statSubscr;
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
