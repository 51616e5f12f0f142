package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.HistoryTabsHelper
import de.talnolor.utils.setVisible

/**
 * Shows a tab layout with a 'Tickets' tab.
 * If a billing URL is configured, a 'Billing' tab is added.
 */
class TicketTabsFragment : BaseScreenFragment() {
	/**
	 * Created in onViewCreated, so it is null until the view exists.
	 */
	private var tabHelper: HistoryTabsHelper? = null

	/**
	 * Billing URL from the main config (TICKETING_BILLING_URL); the billing tab
	 * is only shown if it is not empty.
	 */
	private val billingUrl = MainConfig.getInstance().getString("TICKETING_BILLING_URL", "")

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.haf_screen_ticket_tabs, container, false)
	}

	/**
	 * The tickets tab is always first; the billing tab follows only when a billing URL is
	 * configured.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// create tab helper
		tabHelper = HistoryTabsHelper(this)

		// create array list of tab configurations
		val tabs = ArrayList<CombinedRequestConfig>()

		// add tickets tab
		tabs.add(
			CombinedRequestConfig(
				"tickets",
				R.string.haf_ticketing_header_overview,
				0,
				TicketWebFragment2()
			)
		)

		// show billing tab if desired
		if (billingUrl.isNotEmpty()) {

			// make tabs visible
			val tabLayout = view.findViewById<View>(R.id.tabs)
			// The tab strip is made visible here only when the billing tab is added.
			tabLayout.setVisible(true)

			// resolve url
			val url = UrlBuilder.resolveUrl(requireContext(), billingUrl)

			// add billing tab
			tabs.add(
				CombinedRequestConfig(
					"connection",
					R.string.haf_ticketing_header_billing,
					0,
					TicketWebFragment3.newInstance(
						url,
						"",
						"",
						"",
						null,
						false
					)
				)
			)
		}

		// setup tab helper
		tabHelper?.setup(view, R.id.tabhost_history, tabs)
	}
}
