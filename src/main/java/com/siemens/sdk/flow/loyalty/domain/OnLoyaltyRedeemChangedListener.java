package com.siemens.sdk.flow.loyalty.domain;

import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;

import java.util.List;
import java.util.Map;

/**
 * Told when the redeem selection changes (the selected campaign infos by position, and the price)
 * and when the user applies the discount.
 */
public abstract class OnLoyaltyRedeemChangedListener {

    public abstract void onItemChanged(List<LoyaltyCampaignInfo> list, Map<Integer, Boolean> selectedItems, double price);

    public abstract void onApplyPressed(double price, double discount);
}
