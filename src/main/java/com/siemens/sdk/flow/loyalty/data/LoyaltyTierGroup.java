/*
 * Holds a tier group's numeric id and its list of tier types as a plain serializable bean. The
 * setter stores the given list reference as it is, and nothing here sorts, copies or checks it.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.List;

/**
 * The tiers of a tier campaign.
 */
public class LoyaltyTierGroup implements Serializable {
    private int id;
    private List<LoyaltyTierType> loyaltyTierTypes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<LoyaltyTierType> getLoyaltyTierTypes() {
        return loyaltyTierTypes;
    }

    public void setLoyaltyTierTypes(List<LoyaltyTierType> loyaltyTierTypes) {
        this.loyaltyTierTypes = loyaltyTierTypes;
    }
}
