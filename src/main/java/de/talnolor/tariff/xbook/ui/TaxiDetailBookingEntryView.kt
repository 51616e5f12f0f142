/*
 * A booking row for taxi detail screens that inflates its own layout and adds a customer uid
 * field. It ignores the order-id date that setOrder would show and shows the date passed to
 * setStartTime instead. A non-blank price is wrapped in a format string.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import de.talnolor.android.R
import app.core.UsagePrice

class TaxiDetailBookingEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BookingEntryView(context, attrs, defStyleAttr) {

    /**
     * This runs from the base class init before this class's properties are initialized, which is
     * why customerUidView is lazy.
     */
    override fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.haf_view_taxi_detail_booking_entry, this, true)
    }

    /**
     * The lookup is deferred until first use, after the layout has been inflated.
     */
    private val customerUidView by lazy { findViewById<TextView>(R.id.text_customer_uid) }

    fun setCustomerUid(customerUid: String?) {
        // A null uid shows as empty text.
        customerUidView?.text = customerUid ?: ""
    }

    // The order date is not shown here; the date comes from setStartTime instead
    public override fun setDateText(date: String?) = Unit

    /**
     * The value goes through the base parsing by JourneyTimeUtils.parseMillis, so it must be in a
     * form that parser accepts.
     */
    fun setStartTime(isoDate: String?) {
        super.setDateText(isoDate)
    }

    override fun formatPrice(price: UsagePrice?): String {
        val priceStr = super.formatPrice(price)
        // A blank base result stays empty, so the format text never appears without a price.
        return if (priceStr.isNotBlank()) resources.getString(R.string.haf_xbook_booking_price_format, priceStr) else ""
    }
}
