/*
 * Groups one loyalty campaign's dates, status codes and texts with the type objects it is built on
 * into a serializable bean that has a getter and setter per field. It links the account, counter,
 * event and reward type objects and a list of LoyaltyNotification, and stores them by reference
 * without copying. Later changes the caller makes to those objects, to the list or to the Date
 * values therefore show through the getters. Serializing an instance also writes every non-null
 * linked object, so each of them and the list implementation must be serializable or writing fails
 * with NotSerializableException.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LoyaltyCampaign implements Serializable {
    private Integer id;
    /**
     * The four Date fields hold the caller's own mutable instances, and no setter checks the order
     * of start and end dates.
     */
    private Date campaignEnd;
    private Date campaignStart;
    private Date collectionEnd;
    private Date collectionStart;
    /**
     * Boxed, so it is null until setStatus is called with a value.
     */
    private Integer status;
    private Integer subscriptionType;
    private LoyaltyAccountType loyaltyAccountType;
    private LoyaltyCounterType loyaltyCounterType;
    private LoyaltyEventType loyaltyEventType;
    private LoyaltyRewardType loyaltyRewardType;
    private String campaignLabel;
    private String description;
    private String name;
    private String preconditionsLabel;
    private String segmentFilters;
    /**
     * Primitive, so it reads 0 when never set, unlike status and subscriptionType, which start as
     * null.
     */
    private int campaignType;
    private List<LoyaltyNotification> loyaltyNotifications;

    public LoyaltyCampaign() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCampaignEnd() {
        return campaignEnd;
    }

    public void setCampaignEnd(Date campaignEnd) {
        this.campaignEnd = campaignEnd;
    }

    public Date getCampaignStart() {
        return campaignStart;
    }

    public void setCampaignStart(Date campaignStart) {
        this.campaignStart = campaignStart;
    }

    public Date getCollectionEnd() {
        return collectionEnd;
    }

    public void setCollectionEnd(Date collectionEnd) {
        this.collectionEnd = collectionEnd;
    }

    public Date getCollectionStart() {
        return collectionStart;
    }

    public void setCollectionStart(Date collectionStart) {
        this.collectionStart = collectionStart;
    }

    /**
     * Returns int from the Integer field, so calling it before a non-null status has been set
     * throws NullPointerException from auto-unboxing; getSubscriptionType returns the boxed value
     * and has no such limit.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(Integer subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public LoyaltyAccountType getLoyaltyAccountType() {
        return loyaltyAccountType;
    }

    public void setLoyaltyAccountType(LoyaltyAccountType loyaltyAccountTypeRef) {
        this.loyaltyAccountType = loyaltyAccountTypeRef;
    }

    public LoyaltyCounterType getLoyaltyCounterType() {
        return loyaltyCounterType;
    }

    public void setLoyaltyCounterType(LoyaltyCounterType loyaltyCounterTypeRef) {
        this.loyaltyCounterType = loyaltyCounterTypeRef;
    }

    public LoyaltyEventType getLoyaltyEventType() {
        return loyaltyEventType;
    }

    public void setLoyaltyEventType(LoyaltyEventType loyaltyEventTypeRef) {
        this.loyaltyEventType = loyaltyEventTypeRef;
    }

    public LoyaltyRewardType getLoyaltyRewardType() {
        return loyaltyRewardType;
    }

    public void setLoyaltyRewardType(LoyaltyRewardType loyaltyRewardTypeRef) {
        this.loyaltyRewardType = loyaltyRewardTypeRef;
    }

    public String getCampaignLabel() {
        return campaignLabel;
    }

    public void setCampaignLabel(String campaignLabel) {
        this.campaignLabel = campaignLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreconditionsLabel() {
        return preconditionsLabel;
    }

    public void setPreconditionsLabel(String preconditionsLabel) {
        this.preconditionsLabel = preconditionsLabel;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public void setSegmentFilters(String segmentFilters) {
        this.segmentFilters = segmentFilters;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(int campaignType) {
        this.campaignType = campaignType;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * campaign's notifications; it is null until set.
     */
    public List<LoyaltyNotification> getLoyaltyNotifications() {
        return loyaltyNotifications;
    }

    public void setLoyaltyNotifications(List<LoyaltyNotification> loyaltyNotifications) {
        this.loyaltyNotifications = loyaltyNotifications;
    }
}
