/*
 * Fills one tariff list entry with a ticket's name, validity, status, price, action button and id.
 * The entry's accessibility description is built from those same parts, in that order. initViews
 * must have run before setWebviewTicket, because the status, id and progress views are looked up
 * there. Status text, colour and button text are each chosen by the expiry flag first and by the
 * ticket state second.
 */
package de.talnolor.tariff

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.utils.setTextAndVisible
import de.talnolor.utils.setVisible
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import org.joda.time.DateTime

class WebviewTariffEntryView : TariffEntryView {
    /**
     * Stay null until initViews runs, and the null-checked calls below skip them while they are
     * null.
     */
    private var ticketIdView: TextView? = null
    private var statusView: TextView? = null
    private var loadingProgress: ProgressBar? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun initViews() {
        super.initViews()
        statusView = findViewById(R.id.text_tariff_status)
        ticketIdView = findViewById(R.id.text_ticket_id)
        loadingProgress = findViewById(R.id.progress_ticket_loading)
    }

    fun setWebviewTicket(ticket: Ticket) {
        val accessibilityStringBuilder = StringBuilder()

        // name
        if (ticket.getName() != null && (childCount != 0)) {
            // Runs only when the name is non-null and the view already has children, and otherwise
            // the name view is left as it was.
            setTextAndVisible(nameView, ticket.getName(), true)
            accessibilityStringBuilder.append(ticket.getName())
        }

        // description
        var ticketDescription: String? = null
        // Both DateTimes are built from the raw values, and a value of zero or less counts as
        // unset in the checks below.
        val validFrom = DateTime(ticket.getValidFrom())
        val validTo = DateTime(ticket.getValidUntil())
        // With both bounds set the text shows a from/to range, and with only a start it shows a
        // single date. With no start the text stays null even if an end exists (e.g. validFrom 0,
        // validUntil > 0), so the description view is hidden.
        if (ticket.getValidFrom() > 0 && ticket.getValidUntil() > 0) {
            ticketDescription = context.getString(R.string.haf_ticket_valid_from,
                    validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true),
                    validFrom.getTimeString(context),
                    validTo.getDateString(context, DateFormatType.SHORT_NODAY, true),
                    validTo.getTimeString(context))
        } else if (ticket.getValidFrom() > 0) {
            ticketDescription = context.getString(R.string.haf_ticket_valid_on,
                    validFrom.getDateString(context, DateFormatType.SHORT_NODAY, true))
        }
        setTextAndVisible(descriptionView, ticketDescription, ticketDescription != null)
        if (ticketDescription != null) {
            accessibilityStringBuilder.append(ticketDescription)
        }

        // status
        var status: String? = null
        // Expiry takes precedence over state, so an expired ticket reads as expired even while
        // LOADED or LOADING. Unlisted states leave the status null, and the status view keeps its
        // previous text.
        if (ticket.isExpired()) {
            status = context.getString(R.string.haf_ticket_state_expired)
        } else {
            when (ticket.getStatus()) {
                Ticket.State.LOADED -> {
                    status = context.getString(R.string.haf_ticket_state_valid)
                }
                Ticket.State.FAILED -> {
                    status = context.getString(R.string.haf_ticket_state_error)
                }
                Ticket.State.LOADING -> status = context.getString(R.string.haf_ticket_state_loading)
                else -> {
                }
            }
        }
        if (status != null && (childCount != 0)) {
            statusView?.text = status
            accessibilityStringBuilder.append(status)
        }

        // routeinfo/status color
        val statusColor: Int
        // Uses the same precedence as the text: expired gives dark text, LOADED gives green,
        // FAILED gives red, and anything else gives dark text.
        statusColor = if (ticket.isExpired()) {
            context.getColor(R.color.haf_text_dark)
        } else {
            when (ticket.getStatus()) {
                Ticket.State.LOADED -> context.getColor(R.color.haf_green)
                Ticket.State.FAILED -> context.getColor(R.color.haf_red)
                else -> context.getColor(R.color.haf_text_dark)
            }
        }
        // mutate gives this entry its own drawable state, so setting the stroke colour does not
        // recolour other views that load the same resource.
        val drawable = ResourcesCompat.getDrawable(
                context.resources, R.drawable.haf_bg_ticket_status, null)?.mutate() as GradientDrawable?
        if (drawable != null) {
            drawable.setStroke(
                    context.resources.getDimensionPixelSize(R.dimen.haf_tariff_stroke_ticket_status),
                    statusColor)
            statusView?.background = drawable
        }
        statusView?.setTextColor(statusColor)
        statusView.setVisible(true)

        // price
        if (ticket.getPrice() != null && (childCount != 0)) {
            setTextAndVisible(priceView, ticket.getPrice(), true)
            accessibilityStringBuilder.append(ticket.getPrice())
        }

        // button text
        var buttonText: String? = null
        // Only non-expired tickets get a button, reading "display" when LOADED or "reload" when
        // FAILED. Every other case hides the button.
        if (!ticket.isExpired()) {
            when (ticket.getStatus()) {
                Ticket.State.LOADED -> buttonText = context.getString(R.string.haf_ticket_buttontext_display)
                Ticket.State.FAILED -> buttonText = context.getString(R.string.haf_ticket_buttontext_reload)
                else -> {
                }
            }
        }
        setTextAndVisible(buyButton, buttonText, buttonText != null)

        // loading progress
        loadingProgress.setVisible(ticket.getStatus() === Ticket.State.LOADING)

        // ticket id, falls back to the id if there is no booking id
        var orderId = ticket.getBookingId()
        // A null or empty booking id falls back to the ticket id.
        if (orderId == null || (orderId.length == 0)) {
            orderId = ticket.getId()
        }
        // The id is visible only for expired tickets that are not loading. For example, expired
        // and LOADED shows it, while any non-expired ticket hides it.
        setTextAndVisible(ticketIdView, orderId, ticket.isExpired() && ticket.getStatus() !== Ticket.State.LOADING)
        populateLists()
        // Parts are joined with no separator, and only the parts that passed their checks above
        // are included.
        contentDescription = accessibilityStringBuilder.toString()
    }
}
