/*
 * Compound vertical view that inflates a booking-state layout into itself and exposes its two text
 * views. Rendering of a state is delegated to BookingStatusPresenter, which receives this view.
 */
package de.talnolor.spf.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import app.core.BookingStatusPresenter
import app.core.ErrorInfo

class BookingStatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    val statusText: TextView?

    val additionalText: TextView?

    init {
        orientation = VERTICAL

        View.inflate(context, R.layout.haf_view_booking_state, this)

        statusText = findViewById<TextView>(R.id.booking_state_text)
        additionalText = findViewById<TextView>(R.id.booking_state_additional)
    }

    /** Shows the booking's state. */
    fun setStatus(state: ErrorInfo?) {
        // A fresh presenter is built on every call, and a null state is passed through unchanged.
        BookingStatusPresenter(this).update(state)
    }
}
