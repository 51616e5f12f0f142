/*
 * Shows a list of search connections with start and target names, a date/time button and
 * earlier/later buttons, all fed by a KidsNavigateViewModel. onViewCreated binds views to the view
 * model's LiveData and starts coroutines that collect its state and error flows. Those coroutines
 * run only while the view lifecycle is at least STARTED. Swipes, button clicks and the picker
 * result are passed on as view-model calls. The fragment keeps the date/time button so that
 * onResume can attach a tooltip to it.
 */
package app.core

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.showToast
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import de.talnolor.utils.material.setSwipeRefreshColors

class ConnectionOverviewFragment2 : ViewBindingAdapters() {
    // The view model lives in the store registered under the "kids" key
    private val viewModel: KidsNavigateViewModel by createViewModelLazy(
        KidsNavigateViewModel::class,
        FragmentViewModelLazy(this, "kids"),
        factoryProducer = {
            BundledAndroidViewModelFactory(
                requireActivity().application,
                arguments ?: Bundle()
            )
        }
    )
    /**
     * Set in onViewCreated and read in onResume, so the tooltip entry is added only once the view
     * exists and the button was found.
     */
    private var datetimeButton: Button? = null
    /**
     * Lazy, so requireContext runs on first use after the fragment is attached. A click opens the
     * details fragment for the adapter position that was clicked.
     */
    private val adapter by lazy {
        ConnectionSimpleAdapter(SearchTaskFactory(requireContext())).apply {
            itemClickListener = ConnectionSimpleAdapter.OnItemClickListener { position ->
                viewNavigator.showViewWithRoute(
                    KidsConnectionDetailsFragment.Factory.newInstance(position),
                    null,
                    7
                )
            }
        }
    }

    /**
     * Title and default menu actions are set when the fragment is constructed, before any view
     * exists.
     */
    init {
        setTitle(R.string.haf_title_conn_overview)
        enableDefaultMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.haf_screen_kids_app_overview, container, false)

    override fun onResume() {
        // The local copies of the properties let the null check smart-cast. If either value is
        // null, no tooltip is added, and super.onResume still runs afterwards.
        val tooltipBuilder = tooltipBuilder
        val datetimeButton = datetimeButton
        if (datetimeButton != null && tooltipBuilder != null) {
            tooltipBuilder
                .addTooltip(0, getString(R.string.haf_tooltip_overview_screen_key))
                .addEntry(
                    0,
                    1,
                    datetimeButton,
                    2,
                    getString(R.string.haf_tooltip_overview_timepicker_key),
                    null
                )
        }
        super.onResume()
    }

    override fun onViewCreated(content: View, savedInstanceState: Bundle?) {
        super.onViewCreated(content, savedInstanceState)

        // requireView() returns content here, because onViewCreated runs after onCreateView has
        // returned the inflated layout.
        requireView().findViewById<RecyclerView>(R.id.list_connection).adapter = adapter

        datetimeButton = content.findViewById(R.id.button_datetime)
        val earlierButton: Button? = content.findViewById(R.id.button_earlier)
        val laterButton: Button? = content.findViewById(R.id.button_later)
        val connectionError: TextView? = content.findViewById(R.id.text_connection_error)

        val swipeRefreshLayout: SwipeRefreshLayout = content.findViewById(R.id.swipe_refresh)
        // A pull calls clearSearch. The spinner follows isLoading rather than the gesture, so it
        // stops only when isLoading is false or null.
        swipeRefreshLayout.setOnRefreshListener(::refreshConnections)
        swipeRefreshLayout.setSwipeRefreshColors()
        viewModel.isLoading.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it == true }

        val requestData = viewModel.requestLiveData

        datetimeButton?.apply {
            setOnClickListener(::onDateTimeClicked)
            // The search task is used only for its context when formatting the button text.
            val formatter = SearchTaskFactory(requireContext()).newSearchTask()
            setTextBinding(this, Transformations.map(requestData) { params ->
                val data = params!!
                // For example, a departure with a date fills haf_datetime_arrdep_format with the
                // short departure label, the nice date and the nice time. Without a date, the
                // haf_date_now text is used instead.
                val depOrArr = if (data.isDepart) {
                    formatter.context.getString(R.string.haf_departure_short)
                } else {
                    formatter.context.getString(R.string.haf_arrival_short)
                }

                Html.fromHtml(data.date?.let { date ->
                    val niceDate = StringUtils.getNiceDate(formatter.context, date, false, DateFormatType.NORMAL)
                    val niceTime = StringUtils.getNiceTime(formatter.context, date)
                    formatter.context.getString(R.string.haf_datetime_arrdep_format, depOrArr, niceDate, niceTime)
                } ?: formatter.context.run {
                    getString(R.string.haf_now_arrdep_format, depOrArr, getString(R.string.haf_date_now))
                }).toString()
            })
            // The button is enabled only when isLoading is exactly false, so a null loading value
            // also disables it.
            setEnabledBinding(this, Transformations.map(viewModel.isLoading) { it == false })
        }

        // Earlier/later buttons are enabled while a search is possible and only shown with results
        val canSearch = viewModel.canSearch.asLiveData()
        val hasResult = viewModel.hasResult.asLiveData()
        earlierButton?.run {
            setOnClickListener(::onEarlierClicked)
            setEnabledBinding(this, canSearch)
            setVisibleOrGoneBinding(this, hasResult)
        }
        laterButton?.run {
            setOnClickListener(::onLaterClicked)
            setEnabledBinding(this, canSearch)
            setVisibleOrGoneBinding(this, hasResult)
        }

        val startText: TextView = content.findViewById(R.id.text_start)
        setTextBinding(startText, Transformations.map(requestData) { r -> de.talnolor.utils.nullToEmpty(r?.start?.name) })

        val targetText: TextView = content.findViewById(R.id.text_target)
        setTextBinding(targetText, Transformations.map(requestData) { r -> de.talnolor.utils.nullToEmpty(r?.target?.name) })

        val connectionState = viewModel.state
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it when the view returns. collectLatest drops a pending value when a newer state
            // arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                connectionState.collectLatest { state ->
                    adapter.setConnections(state.connection)
                }
            }
        }

        val errorMessageFlow = viewModel.errorMessages
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission reaches connectionError, including null. A toast appears only for
                // a non-null message.
                errorMessageFlow.collectLatest { message ->
                    if (message != null) {
                        requireContext().showToast(message)
                    }

                    connectionError.setTextAndVisibility(message)
                }
            }
        }
    }

    private fun refreshConnections() {
        viewModel.clearSearch()
    }

    /**
     * The View parameter lets the method serve as a click listener reference. The earlier button
     * triggers refreshData.
     */
    private fun onEarlierClicked(view: View) {
        viewModel.refreshData()
    }

    /**
     * The later button triggers resetSearch.
     */
    private fun onLaterClicked(view: View) {
        viewModel.resetSearch()
    }

    /**
     * The picker opens with the view model's current date and direction, and its result goes to
     * onDateTimeSelected.
     */
    private fun onDateTimeClicked(view: View) {
        viewModel.searchTime.let {
            DateTimePickerDialog(requireActivity(), ::onDateTimeSelected, it.date, it.isDeparture).show()
        }
    }

    private fun onDateTimeSelected(time: CalendarTime, isDeparture: Boolean) {
        // The picked time and direction are wrapped in ConnectionDateParams and handed to the view
        // model, which feeds requestLiveData and thus the button text.
        viewModel.updateSearchTime(
            ConnectionDateParams(
                time,
                isDeparture
            )
        )
    }
}
