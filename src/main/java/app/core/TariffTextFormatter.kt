/*
 * Builds localized texts from string resources for a tiered tariff and for a scooter number.
 */
package app.core

import android.content.Context

import de.talnolor.android.R
import de.talnolor.utils.getCurrencyString

open class TariffTextFormatter(context: Context) : BaseFormatter(context) {

    /**
     * Returns null if either amount is null; a null currency still yields a string, with both
     * formatted amounts passed as null.
     */
    fun formatTariffInfo(baseFare: Int?, multiPart: Int?, currency: String?): String? {
        return baseFare?.let { fare ->
            multiPart?.let { multi ->
                context.getString(
                        R.string.haf_xbook_tier_tariff_info,
                        currency?.let { context.getCurrencyString(fare, it) },
                        currency?.let { context.getCurrencyString(multi, it) }
                )
            }
        }
    }

    fun formatScooterNo(vehicleCode : String) : String {
        return context.getString(
                R.string.haf_xbook_tier_scooter_no,
                vehicleCode
        )

    }
}
