/*
 * Forwards voucher, voucher type, infotainment and label lookups to a Utils instance built from
 * the activity; init must be called first, since every getter reads the lateinit utils.
 */
package com.siemens.sdk.flow.loyalty.presentation.redeem

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.Utils

class LoyaltyRedeemViewModel : ViewModel() {

    private lateinit var utils: Utils

    /**
     * Calling any getter before this throws UninitializedPropertyAccessException.
     */
    fun init(activity: Activity) {
        utils = Utils.getInstance().init(activity)
    }

    fun getInfotainment(infoRef: Int): Infotainment {
        return utils.getInfotainmentById(infoRef)
    }

    fun getVoucher(voucherId: Int): LoyaltyVoucher {
        return utils.getLoyaltyVoucherById(voucherId)
    }

    fun getVoucherType(voucherTypeId: Int): LoyaltyVoucherType {
        return utils.getLoyaltyVoucherTypesById(voucherTypeId)
    }

    fun getLabel(data: String): String {
        return utils.getLabel(data)
    }
}
