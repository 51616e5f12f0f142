/*
 * Maps taxi booking status strings to the color, icon, title and message resources a
 * BookingStatusPresenter shows in its BookingStatusView. Each method matches the raw status
 * string, and any status it does not list gives 0 instead of a resource id. The usageState
 * parameter is accepted but not read in these overrides.
 */
package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView

class TaxiBookingStateStyle(view: BookingStatusView) : BookingStatusPresenter(view) {
    @ColorRes
    override fun colorResource(usageState: TicketUsageStatus?, status: String?): Int {
        if (status == null) {
            return 0
        }
        // Error states map to red, finished bookings to medium, in-progress states to yellow and
        // ARRIVED to green; for example "NEARBY" gives the yellow color.
        when (status) {
            "NETWORK_ERROR", "ERROR" -> return R.color.haf_booking_state_red
            "CANCELED", "COMPLETED" -> return R.color.haf_booking_state_medium
            "APPROACHING", "NEARBY", "ACCEPTED", "OFFERED" -> return R.color.haf_booking_state_yellow
            "ARRIVED" -> return R.color.haf_booking_state_green
            else -> return 0
        }
    }

    @ColorRes
    override fun defaultColorResource(): Int {
        // Medium is the same color that CANCELED and COMPLETED get.
        return R.color.haf_booking_state_medium
    }

    @DrawableRes
    override fun iconResource(status: String?): Int {
        // Only the two error states get the critical icon, and every other status, null included,
        // gets 0.
        return if (status == "NETWORK_ERROR" || status == "ERROR") R.drawable.haf_ic_rt_critical else 0
    }

    @StringRes
    override fun titleResource(usageState: TicketUsageStatus?, status: String?): Int {
        return when (status) {
            "APPROACHING" -> R.string.haf_booking_state_taxi_approaching
            "NEARBY" -> R.string.haf_booking_state_taxi_nearby
            "ACCEPTED" -> R.string.haf_booking_state_taxi_accepted
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error
            "OFFERED" -> R.string.haf_booking_state_taxi_offered
            "ARRIVED" -> R.string.haf_booking_state_taxi_arrived
            "ERROR" -> R.string.haf_booking_state_taxi_error
            "CANCELED" -> R.string.haf_booking_state_taxi_canceled
            "COMPLETED" -> R.string.haf_booking_state_taxi_completed
            else -> 0
        }
    }

    @StringRes
    override fun messageResource(status: String?, subStatus: String?): Int {
        // A subStatus refines only CANCELED; an unknown subStatus falls through to the checks
        // below, which give 0 for CANCELED.
        if (status == "CANCELED" && subStatus != null) {
            when (subStatus) {
                "STORNIERT_UNVERMITTELBAR" -> return R.string.haf_booking_state_taxi_canceled_unplacable
                "STORNIERT_KEIN_TAXI_VERFUEGBAR" -> return R.string.haf_booking_state_taxi_canceled_unavailable
                "STORNIERT_DURCH_BESTELLER" -> return R.string.haf_booking_state_taxi_canceled_usercancel
                "STORNIERT_DURCH_ZENTRALE" -> return R.string.haf_booking_state_taxi_canceled_dispatch
            }
        }
        // Both error states return their additional message strings whatever the subStatus is.
        if ("ERROR" == status) {
            return R.string.haf_booking_state_taxi_error_additional
        }
        return if ("NETWORK_ERROR" == status) R.string.haf_booking_state_taxi_network_error_additional else 0
    }
}
