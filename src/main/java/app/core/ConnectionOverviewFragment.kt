/*
 * Starts a connection search once per screen from the request in its arguments and lists the
 * results in a RecyclerView. The adapter reads its data from OverviewViewModel, and the observed
 * group selection is pushed back into the adapter. A tapped connection opens its details with this
 * screen's request params, and tariff links open through TariffLinks.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.putRequestParams

/**
 * The result list of a connection search: the groups of [OverviewViewModel] shown through
 * [ConnectionOverviewAdapter], with earlier/later buttons; a connection opens its details.
 */
class ConnectionOverviewFragment : BaseScreenFragment() {

    /**
     * Lazy because requireActivity only works once the fragment is attached, so first use must
     * come after that.
     */
    val overviewViewModelOf: OverviewViewModel by lazy { OverviewViewModel.forScreen(requireActivity(), this) }

    /**
     * Read anew from the arguments on each access; it is null when the screen was created without
     * them.
     */
    private val requestParams: ConnectionRequestParams?
        get() = arguments?.getRequestParams(ARG_REQUEST)

    init {
        setTitle(R.string.haf_title_conn_overview)
        enableDefaultMenuActions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search runs once per screen; a recreated screen keeps the results of its view model.
        if (savedInstanceState == null) {
            requestParams?.let { overviewViewModelOf.search(it, requireArguments().getBoolean(ARG_EXT_REQUEST)) }
        }
    }

    /**
     * The list is built in code, and onViewCreated casts the view back to RecyclerView, so the two
     * must stay in step.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.list_connection
            layoutManager = LinearLayoutManager(inflater.context)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ConnectionOverviewAdapter(
            requireContext(), overviewViewModelOf, viewLifecycleOwner, false,
            { connection, _ -> showDetails(connection) },
            { link -> TariffLinks.openTariffLink(requireActivity(), link, getViewNavigator()) }
        )
        (view as RecyclerView).adapter = adapter
        // Observed with the view's lifecycle, so the observer goes away when the view is destroyed
        // and a new one comes with the next view.
        overviewViewModelOf.groupSelectionLiveData.observe(viewLifecycleOwner) { adapter.setGroupSelection(it) }
    }

    private fun showDetails(connection: Connection) {
        val details = ConnectionDetailsScreen.ArgumentsBuilder(requireActivity(), connection)
            .setRequestParams(requestParams)
            .build()
        getViewNavigator().showView(details, 7)
    }

    /**
     * Java callers get a ready fragment here; the bundle is built through the companion and
     * attached as arguments.
     */
    object OverviewArguments {
        @JvmStatic
        fun createForRequest(params: ConnectionRequestParams, extRequest: Boolean): ConnectionOverviewFragment =
            createWithArguments(Companion.createForRequest(params, extRequest))
    }

    companion object {
        /**
         * The keys carry the class name so they don't clash with other bundle entries; a missing
         * ext flag reads as false in onCreate.
         */
        private const val ARG_REQUEST = "ConnectionOverviewFragment.ARG_REQUEST"
        private const val ARG_EXT_REQUEST = "ConnectionOverviewFragment.ARG_EXT_REQUEST"

        @JvmStatic
        fun createWithArguments(args: Bundle) = ConnectionOverviewFragment().apply { arguments = args }

        @JvmStatic
        fun createForRequest(params: ConnectionRequestParams, extRequest: Boolean): Bundle =
            Bundle().putRequestParams(ARG_REQUEST, params).apply { putBoolean(ARG_EXT_REQUEST, extRequest) }
    }
}
