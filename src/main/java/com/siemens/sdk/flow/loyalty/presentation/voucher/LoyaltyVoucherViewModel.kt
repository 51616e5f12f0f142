/*
 * Supplies loyalty voucher data from a shared Utils instance to the voucher screen. It keeps
 * active, tier-eligible campaign entries, flattens their vouchers into one list, and forwards
 * voucher-type and label lookups. init must be called before any other method, since each one
 * reads the lateinit helper.
 */
package com.siemens.sdk.flow.loyalty.presentation.voucher

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.utils.Utils

class LoyaltyVoucherViewModel : ViewModel() {

    private lateinit var utils: Utils

    fun init(activity: Activity) {
        utils = Utils.getInstance().init(activity)
    }

    fun getActiveLoyaltyCampaignsVouchers(): List<LoyaltyVoucher> {
        // Both the info entry and its campaign need a status above zero; for example, info status
        // 1 with campaign status 0 is dropped.
        return utils.loyaltyCampaignInfo
            .filter { campaignInfo ->
                (campaignInfo.status > 0) && (campaignInfo.loyaltyCampaignRef.status > 0)
            }
            // Campaigns of type 3 only count when the reward's current tier matches the info's tier
            .filter { campaignInfo ->
                campaignInfo.loyaltyCampaignRef.run {
                    // A type-3 campaign whose reward has a null current tier is dropped; for
                    // example, a current tier of 2 with an info tier of 2 is kept, and 1 against 2
                    // is dropped.
                    this.campaignType != 3 || (this.loyaltyRewardType.rewardCurrentTierType != null
                            && this.loyaltyRewardType.rewardCurrentTierType == campaignInfo.loyaltyTierId)
                }
            }
            .flatMap { it.loyaltyVouchers }
    }

    fun getVoucherType(voucherTypeId: Int): LoyaltyVoucherType {
        return utils.getLoyaltyVoucherTypesById(voucherTypeId)
    }

    fun getLabel(data: String): String {
        return utils.getLabel(data)
    }
}
