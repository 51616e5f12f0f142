/*
 * Formats start and end with the owner's formatBookingTime and fills both into the booking-time
 * string resource; if either result is null, returns null instead.
 */
package app.core

import de.talnolor.android.R

class EmobilBookingTimeFormatter(private val owner: EmobilBookingDetailsFragment) :
    (Long?, Long?) -> String? {
    override fun invoke(startTime: Long?, endTime: Long?): String? {
        val beginTime = owner.formatBookingTime(startTime)
        val endTimeText = owner.formatBookingTime(endTime)
        return if (beginTime != null && endTimeText != null) {
            owner.getString(R.string.haf_xbook_emobil_booking_time, beginTime, endTimeText)
        } else {
            null
        }
    }
}
