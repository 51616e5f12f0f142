/*
 * Shows the user's tickets in a list backed by TicketListViewModel, wiring its live data to small
 * observer classes that update the list, footer and refresh spinner. The reload menu action and
 * the sticky button both open TicketWebFragment3 through viewNavigator with route 7. Observers are
 * bound to viewLifecycleOwner in onCreateView, so they stop with the view, while onResume asks the
 * view model to start loading.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.setVisible
import de.talnolor.utils.showToast
import java.io.IOException
import de.talnolor.utils.material.setSwipeRefreshColors

class TicketWebFragment2 : BaseScreenFragment() {

    val viewModel: TicketListViewModel by viewModels()

    init {
        enableDefaultMenuActions()

        // The reload action is added only when this config key holds a non-empty URL pattern.
        val ticketUrl = AppConfig.getInstance().getString("TICKETING_WEB_LOAD_TICKETS_URL")
        if (!ticketUrl.isNullOrEmpty()) {
            addSimpleMenuAction(R.string.haf_ticket_reload, R.drawable.haf_action_ticket_reload, 0) {
                openTicketUrl(ticketUrl)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // An empty value here hides the sticky button below and attaches no click handler.
        val entitlementUrl = AppConfig.getInstance().getTicketingEntitlementUrl()

        val rootView = inflater.inflate(R.layout.haf_screen_ticket_web_overview, container, false)

        val adapter = TicketAdapter(requireActivity(), viewNavigator, viewModel)
        val noTicketText = rootView.findViewById<TextView>(R.id.ticketweb_no_tickets_text)
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed even if the
            // fragment lives on.
            viewModel.ticketsData.observe(
                viewLifecycleOwner,
                Observer(TicketListObserver(adapter, noTicketText))
            )

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.ticketweb_tickets_recyclerview)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Looked up as nullable, so layouts without a footer skip its observer.
        val footerText = rootView.findViewById<TextView?>(R.id.ticketweb_footer_text)
        if (footerText != null) {
            viewModel.footerText.observe(
                viewLifecycleOwner,
                Observer(FooterTextObserver(footerText, this))
            )
        }

        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).apply {
            // With remote storage off, pull-to-refresh is disabled and loadingData is never
            // observed.
            if (viewModel.isRemoteStorageEnabled()) {
                this.setSwipeRefreshColors()

                setOnRefreshListener { viewModel.refreshTickets() }
                viewModel.loadingData.observe(
                    viewLifecycleOwner,
                    Observer(RefreshStateObserver(this))
                )
            } else {
                isEnabled = false
            }
        }

        rootView.findViewById<View>(R.id.ticketweb_sticky_button_container).apply {
            setVisible(entitlementUrl.isNotEmpty())
            if (entitlementUrl.isNotEmpty()) {
                findViewById<Button>(R.id.ticketweb_sticky_button).setOnClickListener {
                    openTicketWeb(entitlementUrl)
                }
            }
        }

        // Non-null error payloads from errorData are shown as a toast through showError.
        viewModel.errorData.observeEvent(viewLifecycleOwner) { it?.let { error -> showError(error) } }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only after creation, so startLoading runs again whenever the
        // screen returns.
        viewModel.startLoading()
    }

    /**
     * An IOException gets a fixed offline message; any other throwable is formatted by
     * ErrorMessageFormatter.
     */
    private fun showError(error: Throwable) {
        requireContext().showToast(
                if (error is IOException)
                    getString(R.string.haf_ticket_list_offline)
                else
                    ErrorMessageFormatter.formatErrorForOutput(requireContext(), error)
        )
    }

    private fun openTicketWeb(url: String) {
        val dest = TicketWebFragment3.newInstance(url, "", "", null, null, false)
        viewNavigator.showViewWithRoute(dest, null, 7)
    }

    /**
     * Unlike openTicketWeb, the URL pattern is first resolved through UrlBuilder with the current
     * context.
     */
    private fun openTicketUrl(urlPattern: String) {
        val dest = TicketWebFragment3.newInstance(
                UrlBuilder.resolveUrl(requireContext(), urlPattern),
                "",
                "",
                null,
                null,
                false
        )
        viewNavigator.showViewWithRoute(dest, null, 7)
    }
}
