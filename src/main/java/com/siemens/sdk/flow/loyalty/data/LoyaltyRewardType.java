/*
 * Serializable bean whose only primitive is id; every other field is an object and may be null.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * What a campaign rewards, and for tier campaigns the tiers.
 */
public class LoyaltyRewardType implements Serializable {
    /**
     * Reads 0 when unset, never null.
     */
    private int id;
    /**
     * status, rewardTargetRef and rewardCurrentTierType are boxed Integers, so null means unset;
     * unboxing a null into an int throws NullPointerException.
     */
    private Integer status;
    private Integer rewardTargetRef;
    private Integer rewardCurrentTierType;
    /**
     * Null unless setLoyaltyTierGroup runs; the getter returns the same instance it was given.
     */
    private LoyaltyTierGroup loyaltyTierGroup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRewardTargetRef() {
        return rewardTargetRef;
    }

    public void setRewardTargetRef(Integer rewardTargetRef) {
        this.rewardTargetRef = rewardTargetRef;
    }

    public Integer getRewardCurrentTierType() {
        return rewardCurrentTierType;
    }

    public void setRewardCurrentTierType(Integer rewardCurrentTierType) {
        this.rewardCurrentTierType = rewardCurrentTierType;
    }

    public LoyaltyTierGroup getLoyaltyTierGroup() {
        return loyaltyTierGroup;
    }

    public void setLoyaltyTierGroup(LoyaltyTierGroup loyaltyTierGroup) {
        this.loyaltyTierGroup = loyaltyTierGroup;
    }
}
