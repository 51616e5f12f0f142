/*
 * Shows a booking's ticket-usage state in the status and additional text views of a
 * BookingStatusView. update reads type, code and message from the ErrorInfo and gets resource ids
 * from the open hooks titleResource, iconResource, colorResource, messageResource and
 * defaultColorResource, where zero means nothing to show. The default hooks give text and color
 * for the six listed TicketUsageStatus values and zero for icon, message and default color, so
 * overriding a hook changes what update shows.
 */
package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView

open class BookingStatusPresenter(private val bookingStatusView: BookingStatusView) {

    /**
     * A null bookingState passes null to every hook, and with the default hooks that gives zero
     * text, icon and color for both views. Each view is skipped when its BookingStatusView
     * property is null.
     */
    fun update(bookingState: ErrorInfo?) {
        bookingStatusView.statusText?.let { textView ->
            var iconRes = 0
            var colorRes = 0

            // Example with the default hooks: type IN_USE gives the in-use string, no icon because
            // iconResource returns zero, and the green color.
            var statusTextRes = titleResource(bookingState?.type, bookingState?.code)
            if(statusTextRes != 0) {
                iconRes = iconResource(bookingState?.code)
                colorRes = colorResource(bookingState?.type, bookingState?.code)
            } else {
                // Reached only when titleResource returns zero. With the default hook that happens
                // for a null or unlisted type, which also yields zero here, so this branch adds
                // text only when an override returns zero for one of the six types, and then no
                // icon is set.
                statusTextRes = when (bookingState?.type) {
                    TicketUsageStatus.UNKNOWN -> R.string.haf_booking_state_common_unknown
                    TicketUsageStatus.NOT_USED -> R.string.haf_booking_state_common_not_used
                    TicketUsageStatus.IN_USE -> R.string.haf_booking_state_common_in_use
                    TicketUsageStatus.USAGE_ENDED -> R.string.haf_booking_state_common_usage_ended
                    TicketUsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE -> R.string.haf_booking_state_common_usage_ended_and_price_available
                    TicketUsageStatus.USAGE_CANCELED -> R.string.haf_booking_state_common_usage_canceled
                    else -> 0
                }
                colorRes = when (bookingState?.type) {
                    TicketUsageStatus.UNKNOWN -> R.color.haf_booking_state_medium
                    TicketUsageStatus.NOT_USED -> R.color.haf_booking_state_yellow
                    TicketUsageStatus.IN_USE -> R.color.haf_booking_state_green
                    TicketUsageStatus.USAGE_ENDED,
                    TicketUsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE,
                    TicketUsageStatus.USAGE_CANCELED -> R.color.haf_booking_state_medium
                    else -> 0
                }
            }

            // Runs on every update, so a zero icon removes a start drawable left over from an
            // earlier state.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            // The text color is set only when there is text to show.
            if (statusTextRes != 0) {
                textView.setTextColor(ContextCompat.getColor(bookingStatusView.context, colorRes))
            }
            TextViewUtils.setTextOrHide(textView, statusTextRes)
        }

        bookingStatusView.additionalText?.let { textView ->
            val additionalTextResource = messageResource(bookingState?.code, bookingState?.message)
            // The additional text keeps its current color unless messageResource returns a nonzero
            // id.
            if(additionalTextResource != 0) {
                textView.setTextColor(ContextCompat.getColor(bookingStatusView.context, defaultColorResource()))
            }
            TextViewUtils.setTextOrHide(textView, additionalTextResource)
        }
    }

    @StringRes
    open fun messageResource(code: String?, message: String?): Int {
        return 0
    }

    @DrawableRes
    open fun iconResource(code: String?): Int {
        return 0
    }

    @StringRes
    open fun titleResource(type: TicketUsageStatus?, code: String?): Int {
        return when (type) {
            TicketUsageStatus.UNKNOWN -> R.string.haf_booking_state_common_unknown
            TicketUsageStatus.NOT_USED -> R.string.haf_booking_state_common_not_used
            TicketUsageStatus.IN_USE -> R.string.haf_booking_state_common_in_use
            TicketUsageStatus.USAGE_ENDED -> R.string.haf_booking_state_common_usage_ended
            TicketUsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE -> R.string.haf_booking_state_common_usage_ended_and_price_available
            TicketUsageStatus.USAGE_CANCELED -> R.string.haf_booking_state_common_usage_canceled
            else -> 0
        }
    }

    @ColorRes
    open fun colorResource(type: TicketUsageStatus?, code: String?): Int {
        return when (type) {
            TicketUsageStatus.UNKNOWN -> R.color.haf_booking_state_medium
            TicketUsageStatus.NOT_USED -> R.color.haf_booking_state_yellow
            TicketUsageStatus.IN_USE -> R.color.haf_booking_state_green
            TicketUsageStatus.USAGE_ENDED,
            TicketUsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE,
            TicketUsageStatus.USAGE_CANCELED -> R.color.haf_booking_state_medium
            else -> 0
        }
    }

    @ColorRes
    open fun defaultColorResource() : Int = 0
}
