/*
 * A FrameLayout that shows one booking as a row with price, date, provider label, provider icon
 * and status, filling those views from an order, a price and an error state. Subclasses can swap
 * the layout by overriding inflateLayout and can change how price and date are formatted. setOrder
 * stores the order, and setStatus later reads it to choose a presenter, so calling setOrder first
 * decides whether the taxi status style is used.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.setTextAndVisibility
import app.core.BookingStatusPresenter
import app.core.ErrorInfo
import app.core.JourneyTimeUtils
import app.core.OrderWrapper
import app.core.TaxiBookingStateStyle
import app.core.UsagePrice
import org.joda.time.DateTime

open class BookingEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setOrder is called, and setOrder can also reset it to null; setStatus reads it to
     * pick the status presenter.
     */
    private var order: OrderWrapper? = null

    /**
     * These are nullable because findViewById returns null when the inflated layout lacks the id,
     * and subclasses may inflate a different layout.
     */
    private val priceView: TextView?
    private val dateView: TextView?
    private val providerView: TextView?
    private val iconView: ImageView?
    private val statusView: BookingStatusView?

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // inflateLayout runs inside the base init, before any subclass property initializers, and
        // the lookups below only find views once it has added them to this view.
        inflateLayout()

        priceView = findViewById(R.id.text_booking_price)
        dateView = findViewById(R.id.text_booking_date)
        providerView = findViewById(R.id.text_booking_provider)
        iconView = findViewById(R.id.icon_booking_provider)
        statusView = findViewById(R.id.view_booking_status)
    }

    protected open fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.haf_view_booking_entry, this, true)
    }

    /**
     * Clears price and date, shows the given provider string, then shows the network error state
     * through whichever presenter the current order selects.
     */
    fun setError(@StringRes providerRes: Int) {
        priceView?.setText("")
        dateView?.setText("")
        providerView?.setText(providerRes)
        setStatus(ErrorInfo.NETWORK_ERROR)
    }

    fun setOrder(order: OrderWrapper?) {
        this.order = order

        if (order != null) {
            // The order id is what setDateText parses into a timestamp.
            setDateText(order.getOrderId())

            // Prefer a label for the provider's bookee type, else fall back to the provider's label
            val typeRes = resources.getIdentifier(
                "haf_xbook_bookee_type_${order.providerName}_${order.bookeeType}",
                "string",
                context.packageName
            ).takeIf { it > 0 }

            // getIdentifier returns 0 for a missing resource, and takeIf turns that into null so
            // the provider label is tried next. For example, with provider "taxi" and bookee type
            // "x", "haf_xbook_bookee_type_taxi_x" is tried first, then "haf_xbook_provider_taxi".
            val providerRes = typeRes ?: resources.getIdentifier(
                "haf_xbook_provider_${order.providerName}",
                "string",
                context.packageName
            )

            // If neither string exists, the provider view keeps whatever text it had before.
            if (providerRes > 0) {
                providerView?.setText(providerRes)
            }

            // The icon is resolved from the product key "prod_<providerName>".
            iconView?.setImageResource(
                ProductResourceProvider(context, "prod_${order.providerName}").getDrawableResourceId()
            )
        }
    }

    fun setPrice(price: UsagePrice?) {
        priceView?.setTextAndVisibility(formatPrice(price))
    }

    /**
     * With no order set, the default BookingStatusPresenter is used.
     */
    fun setStatus(status: ErrorInfo) {
        statusView?.let {
            // Taxi bookings use their own status presentation
            val presenter = if (order?.providerName == "taxi_deutschland") {
                TaxiBookingStateStyle(it)
            } else {
                BookingStatusPresenter(it)
            }
            presenter.update(status)
        }
    }

    /**
     * Returns an empty string unless both an amount and a currency label are present.
     */
    protected open fun formatPrice(price: UsagePrice?): String {
        val value = price?.price?.toInt()
        val currency = price?.label

        if (value != null && currency != null) {
            return context.getCurrencyString(value, currency)
        }

        return ""
    }

    /**
     * Each step can yield null (no id, unparseable millis), and any null leaves the date view with
     * empty text.
     */
    protected open fun setDateText(orderId: String?) {
        dateView?.setText(
            orderId?.let { JourneyTimeUtils.parseMillis(it)}?.let { DateTime(it) }?.let {
                context.getString(
                    R.string.haf_xbook_booking_datetime,
                    it.getDateString(context),
                    it.getTimeString(context)
                )
            } ?: ""
        )
    }
}
