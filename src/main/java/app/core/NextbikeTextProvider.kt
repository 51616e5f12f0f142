package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.utils.getCurrencyString

open class NextbikeTextProvider(context: Context) : BaseFormatter(context) {

    /**
     * Get the status of the lock
     */
    fun getLockStatusText(isOk: Boolean): String {
        return context.getString(if (isOk) R.string.haf_xbook_nextbike_ok else R.string.haf_xbook_nextbike_open_lock)
    }

    /**
     * Get the description text on how to use the lock
     */
    fun getLockDescriptionText(enterCode: Boolean): String {
        return context.getString(if (enterCode) R.string.haf_xbook_nextbike_enter_code else R.string.haf_xbook_nextbike_open_lock_descr)
    }

    /**
     * Get the number of the vehicle as text
     */
    fun getVehicleNumberText(vehicleCode: String?): String {
        return context.getString(R.string.haf_xbook_nextbike_no, vehicleCode)
    }

    /**
     * Get the rental cost as a text
     */
    fun getTariffInfoText(freeTime: Int, price: Int, totalRunningInterval: Int): String {
        // The free-time string is used only when freeTime is positive.
        return context.getString(
            if (freeTime > 0) R.string.haf_xbook_nextbike_tariff_info_with_free_time else R.string.haf_xbook_nextbike_tariff_info,
            freeTime / 60,
            context.getCurrencyString(price, "EUR"),
            totalRunningInterval / 60
        )
    }
}
