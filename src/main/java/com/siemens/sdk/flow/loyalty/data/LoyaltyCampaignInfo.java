/*
 * Ties a LoyaltyCampaign to a LoyaltyAccount, a LoyaltyCounter, a list of LoyaltyVoucher and a
 * tier id in one serializable bean with plain getters and setters. Here the campaign is held as a
 * whole object, while LoyaltyDiscount keeps its campaign reference as an int.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.List;

/**
 * Loyalty Campaign Info
 */
public class LoyaltyCampaignInfo implements Serializable {
    private Integer id;
    private Integer status;
    private LoyaltyAccount loyaltyAccount;
    private LoyaltyCounter loyaltyCounter;
    private LoyaltyCampaign loyaltyCampaignRef;
    private List<LoyaltyVoucher> loyaltyVouchers;
    private Integer loyaltyTierId;

    public LoyaltyCampaignInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Unboxes the Integer status, so it throws NullPointerException if setStatus was never called
     * or was given null.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Follows the same unboxing rule as getStatus: the field starts as null, so this throws until
     * setLoyaltyTierId has stored a value.
     */
    public int getLoyaltyTierId() {
        return loyaltyTierId;
    }

    public void setLoyaltyTierId(int loyaltyTierId) {
        this.loyaltyTierId = loyaltyTierId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LoyaltyAccount getLoyaltyAccount() {
        return loyaltyAccount;
    }

    public void setLoyaltyAccount(LoyaltyAccount loyaltyAccount) {
        this.loyaltyAccount = loyaltyAccount;
    }

    public LoyaltyCounter getLoyaltyCounter() {
        return loyaltyCounter;
    }

    public void setLoyaltyCounter(LoyaltyCounter loyaltyCounter) {
        this.loyaltyCounter = loyaltyCounter;
    }

    public LoyaltyCampaign getLoyaltyCampaignRef() {
        return loyaltyCampaignRef;
    }

    public void setLoyaltyCampaignRef(LoyaltyCampaign loyaltyCampaignRef) {
        this.loyaltyCampaignRef = loyaltyCampaignRef;
    }

    public List<LoyaltyVoucher> getLoyaltyVouchers() {
        return loyaltyVouchers;
    }

    public void setLoyaltyVouchers(List<LoyaltyVoucher> loyaltyVouchers) {
        this.loyaltyVouchers = loyaltyVouchers;
    }
}
