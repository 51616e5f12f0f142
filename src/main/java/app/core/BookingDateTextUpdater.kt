/*
 * Formats a millisecond timestamp as an absolute date plus a time and writes both into the
 * TextView through a formatted string resource, reading the context from the host fragment on each
 * call.
 */
package app.core

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import org.joda.time.DateTime

class BookingDateTextUpdater(
    private val fragment: NextBikeBookingDetailsFragment,
    private val textView: TextView
) : Function1<Long?, Unit> {
    override fun invoke(timestamp: Long?) {
        val context = fragment.context
        // A null timestamp or a fragment without a context leaves the previous text as it is.
        if (timestamp != null && context != null) {
            val dateTime = DateTime(timestamp)
            val bookingCreationDate = dateTime.getDateString(context, alwaysAbsoluteDate = true)
            val bookingCreationTime = dateTime.getTimeString(context)
            textView.text =
                fragment.context?.getString(R.string.haf_xbook_booking_datetime, bookingCreationDate, bookingCreationTime)
        }
    }
}
