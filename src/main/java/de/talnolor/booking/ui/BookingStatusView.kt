/*
 * A vertical LinearLayout that inflates its booking-state layout into itself and exposes the two
 * text views from it for callers to fill.
 */
package de.talnolor.booking.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import de.talnolor.android.R

class BookingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val stateText: TextView
    val additionalText: TextView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.haf_view_booking_state, this)

        // These lookups must follow the inflate call, because the children exist only once the
        // layout is attached to this view.
        stateText = findViewById(R.id.booking_state_text)
        additionalText = findViewById(R.id.booking_state_additional)
    }
}
