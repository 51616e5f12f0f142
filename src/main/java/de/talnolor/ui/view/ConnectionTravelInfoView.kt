/*
 * Shows a connection's summary figures in one of two layouts, chosen once from the
 * ILLUSTRATE_CONNECTION_TRAVEL_INFOS config flag. The illustrated layout spreads the figures over
 * separate text views and a message list. The other layout puts one overview text with icons into
 * a TextViewWithIcons. setConnection builds a ConnectionOverview for setViewModel, which stores it
 * and calls updateViews to write its texts. The lazy lookups give null for views the inflated
 * layout lacks, so updates skip them.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.setTextAndVisibility
import app.core.AbstractMessageHolder
import app.core.Connection
import app.core.ConnectionOverview
import app.core.FilteredListHolder

class ConnectionTravelInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttrs) {

    @JvmField var viewModel: ConnectionOverview? = null
    /**
     * Read once per view; it picks the inflated layout and the branches in inflateLayout,
     * setFixLinesCount and lowerMessageListView.
     */
    private val illustrated = MainConfig.getInstance().getBoolean(
            "ILLUSTRATE_CONNECTION_TRAVEL_INFOS",
            false
    )

    // non-illustrated layout
    private val nonIllustratedInfosView: TextViewWithIcons? by lazy {
        findViewById(R.id.text_connection_travel_infos_non_illustrated)
    }

    // illustrated layout
    private val durationView: TextView? by lazy { findViewById(R.id.text_connection_duration) }
    private val ecoView: TextView? by lazy { findViewById(R.id.text_connection_eco) }
    private val changesView: TextView? by lazy { findViewById(R.id.text_connection_changes) }
    private val timeWorkView: TextView? by lazy { findViewById(R.id.text_connection_time_work) }
    private val priceView: TextView? by lazy { findViewById(R.id.text_connection_price) }
    private val distanceView: TextView? by lazy { findViewById(R.id.text_connection_distance) }
    private val positiveAltitudeView: TextView? by lazy {
        findViewById(R.id.text_connection_positive_altitude)
    }
    private val negativeAltitudeView: TextView? by lazy {
        findViewById(R.id.text_connection_negative_altitude)
    }

    /**
     * This stays null in the non-illustrated layout without any lookup, so setMessageIconAdapters
     * then sets no list adapter.
     */
    private val lowerMessageListView: CustomListView? by lazy {
        if (illustrated) {
            findViewById(R.id.rt_connection_lower_message_list_illustrated)
        } else {
            null
        }
    }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(
            context,
            if (illustrated) R.layout.haf_view_connection_travel_infos_illustrated
            else R.layout.haf_view_connection_travel_infos,
            this
        )

        // Wrapping is always on. The non-illustrated layout is held to one flex line, and the
        // illustrated one is made non-focusable.
        flexWrap = FlexWrap.WRAP
        if (illustrated) {
            isFocusable = false
        } else {
            maxLine = 1
        }
    }

    fun updateViews() {
        // Every view is written from the current viewModel. With a null viewModel, each receives
        // null text and the content description is cleared.
        nonIllustratedInfosView?.text = viewModel?.overviewText
        durationView?.text = viewModel?.durationText
        ecoView?.setTextAndVisibility(viewModel?.emissionsText)
        changesView?.setTextAndVisibility(viewModel?.changesText)
        timeWorkView?.setTextAndVisibility(viewModel?.durationMinutesText)
        priceView?.setTextAndVisibility(viewModel?.priceText)
        distanceView?.setTextAndVisibility(viewModel?.distanceText)
        positiveAltitudeView?.setTextAndVisibility(viewModel?.ascentText)
        negativeAltitudeView?.setTextAndVisibility(viewModel?.descentText)
        contentDescription = viewModel?.fullDescription
    }

    fun setViewModel(viewModel: ConnectionOverview?) {
        this.viewModel = viewModel
        updateViews()
    }

    @JvmOverloads
    fun setConnection(connection: Connection, showPrice: Boolean = true) {
        val applicationContext = context.applicationContext
        setViewModel(ConnectionOverview(applicationContext, connection, showPrice))
    }

    fun setFixLinesCount(linesCount: Int) {
        if (illustrated) {
            // In the illustrated layout, this caps the number of flex lines and stops each child
            // from shrinking. Text children are limited to one line without ellipsis, so items
            // that do not fit move to the next flex line rather than being squeezed.
            maxLine = linesCount
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // The cast assumes each child carries FlexboxLayout.LayoutParams.
                val layoutParams = view.layoutParams as FlexboxLayout.LayoutParams
                layoutParams.flexShrink = 0f
                if (view is TextView) {
                    view.maxLines = 1
                    view.ellipsize = null
                }
                // Assigning layoutParams again makes the changed shrink value take effect in a new
                // layout pass.
                view.layoutParams = layoutParams
            }
        } else {
            // In the non-illustrated layout, only the single info text view's line count is
            // limited.
            nonIllustratedInfosView?.maxLines = linesCount
        }
    }

    fun setMessageIconAdapters(messageIconAdapterIllustrated: AbstractMessageHolder<Connection>,
                               messageIconAdapterNonIllustrated: FilteredListHolder<Connection>) {
        lowerMessageListView?.adapter = messageIconAdapterIllustrated
        // The items of the non-illustrated holder are used as icon drawable resource ids.
        nonIllustratedInfosView?.setIconsByResIds(messageIconAdapterNonIllustrated.getItems() as List<Int>)
    }
}
