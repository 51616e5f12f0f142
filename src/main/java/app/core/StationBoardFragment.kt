/*
 * Shows a departure or arrival board for one location, loading it through a view model and
 * rendering the results in a list with swipe-to-refresh. onCreate sets up request parameters from
 * the fragment arguments, but only when the view model holds none yet. onCreateView wires the
 * views and subscribes to the request LiveData, whose value reaches applyStationTableFacade and
 * becomes the facade that every later load goes through. The fields loading, refreshing and
 * requestTime are shared by the load-state observer, the swipe handler and a coroutine that runs
 * between onResume and onPause and reloads once the configured interval has passed. Display-mode
 * changes are sent as tracking events, skipping repeats of the last one sent.
 */
package app.core

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.showToast
import de.talnolor.utils.material.setSwipeRefreshColors
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGone
import de.talnolor.utils.livedata.bindVisibility
import de.talnolor.utils.livedata.bindVisibleOrGoneOnNull

open class StationBoardFragment : BaseScreenFragment() {
    /**
     * Read lazily because arguments are only available once the fragment is in use; a missing key
     * gives false.
     */
    private val isDepartureArg: Boolean by lazy { requireArguments().getBoolean("ARG_IS_DEPARTURE") }
    lateinit var viewModel: StationTableViewModel2
    private lateinit var journeyDetails: JourneyDetailsNavigator
    private val dateFormatter: DateFormatter by lazy { DateFormatter(requireContext()) }
    /**
     * Set on each onResume and cancelled in onPause, so the lifecycle order ensures it exists
     * before it is cancelled.
     */
    private lateinit var onlineRefreshJob: Job
    internal lateinit var adapter: StationTableAdapter2
    private var emptyText: TextView? = null
    private var offlineText: TextView? = null
    private var connectionDateText: TextView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * True while the facade's load state is LOADING; it blocks both manual and automatic loads.
     */
    private var loading: Boolean = false
    /**
     * Set when auto refresh starts a load, so the spinner stays hidden for it; cleared when any
     * load finishes or when the user swipes during that load.
     */
    private var refreshing: Boolean = false
    /**
     * Wall-clock millis when the last load finished; while it is 0 the first autoRefresh pass gets
     * a negative wait and reloads at once if a facade exists.
     */
    private var requestTime: Long = 0L
    private var countdownEnabled: Boolean = false
    private var groupedEnabled: Boolean = false
    /**
     * Reset in onResume so the current mode is reported again after every resume.
     */
    private var lastTrackedState: String? = null
    /**
     * Armed by the more button so that the next non-empty result takes the scroll-to-top path in
     * the filteredResults observer.
     */
    private var offlineSearchRequested: Boolean = false
    /**
     * Null until the request LiveData first emits; every load action does nothing until then.
     */
    var stationTableFacade: StationTableViewModel? = null
        private set

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        this.viewModel = StationTableViewModel2.create(requireActivity(), this)
        this.journeyDetails = (InstanceProvider.getInstance() as ScreenFactory2)
                .createJourneyDetailsNavigator(this.getViewNavigator())
        // Builds parameters only when no request exists yet, so an existing request is not
        // overwritten.
        if (this.viewModel.requestLiveData(this.isDepartureArg).getValue() == null) {
            val jr = PossibleDestinationsRequest(this.viewModel.requestParams)
            // A missing or non-positive time maps to a null date, e.g. the -1 that createArguments
            // stores for a null requestTime.
            val time = requireArguments().getLong("ARG_REQUEST_TIME", -1L)
            jr.setDate(if (time > 0L) CalendarTime(time) else null)
            jr.setDepart(this.isDepartureArg)
            this.viewModel.setRequestParams(jr)
        }
    }

    override fun onCreateView(i: LayoutInflater, vg: ViewGroup?, b: Bundle?): View {
        val root = i.inflate(R.layout.haf_screen_stationtable_result, vg, false) as ViewGroup
        val emptyText: TextView? = root.findViewById(R.id.list_empty)
        emptyText?.setMovementMethod(LinkMovementMethod.getInstance())
        this.emptyText = emptyText
        val swipeRefreshLayout: SwipeRefreshLayout? = root.findViewById(R.id.swipe_refresh_stations)
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh is enabled only when the config allows it and the search method is
            // not offline-only.
            swipeRefreshLayout.setEnabled(MainConfig.getInstance().isPullToRefreshEnabled() &&
                    isOnlineAllowed)
            swipeRefreshLayout.setOnRefreshListener { this.refreshStationTable() }
            swipeRefreshLayout.setSwipeRefreshColors()
        }
        this.swipeRefreshLayout = swipeRefreshLayout
        this.offlineText = root.findViewById(R.id.text_offline)
        this.connectionDateText = root.findViewById(R.id.text_connection_date)
        val offlineButton: TextView? = root.findViewById(R.id.button_search_offline)
        if (offlineButton != null) {
            offlineButton.setOnClickListener { v -> this.onOfflineSearchClicked(v) }
            // The offline button is shown or gone according to the view model's
            // countdownEnabledLive value.
            offlineButton.bindVisibleOrGone(this.getViewLifecycleOwner(),
                    this.viewModel.countdownEnabledLive)
        }
        // With !!, a layout lacking list_station fails here at once.
        val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.list_station)!!
        this.adapter = StationTableAdapter2(this.requireContext(), this.getViewLifecycleOwner(),
                this.isDepartureArg,
                { this.onMoreClicked(it) },
                { this.onJourneyClicked(it) })
        recyclerView.setAdapter(this.adapter)
        this.recyclerView = recyclerView
        // All observers use the view lifecycle owner, so they are dropped with the view and
        // registered again on the next onCreateView.
        this.observeViewModel()
        this.viewModel.requestLiveData(this.isDepartureArg).observe(this.getViewLifecycleOwner(),
                ::applyStationTableFacade)
        return root
    }

    override fun onPause() {
        super.onPause()
        this.onlineRefreshJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh auto-refresh job in lifecycleScope.
        this.onlineRefreshJob = lifecycleScope.launch {
            autoRefresh()
        }
        // Clearing the last state makes trackOverviewState send an event even when the mode has
        // not changed.
        this.lastTrackedState = null
        this.trackOverviewState()
    }

    // Reloads the station table online once the configured interval has passed since the last load.
    private suspend fun autoRefresh() {
        // The waiting loop runs off the main thread; only the load step switches to Main, where
        // the fragment fields and the facade are touched.
        withContext(Dispatchers.Default) {
            // An interval of zero or less turns auto refresh off entirely.
            if (autoRefreshIntervalMs <= 0L) {
                return@withContext
            }
            while (isActive) {
                // Example: with a 60000 ms interval, a last load at 1000000 and now at 1030000,
                // wait is 30000, so it sleeps 30 s and checks again, because a load finishing
                // meanwhile moves requestTime forward.
                val wait = requestTime + autoRefreshIntervalMs - DateTimeUtils.currentTimeMillis
                if (wait > 0L) {
                    delay(wait)
                    continue
                }
                withContext(Dispatchers.Main) {
                    val facade = stationTableFacade
                    // Skips the reload while a load is running or no facade exists; the loop still
                    // sleeps a full interval afterwards.
                    if (!loading && facade != null) {
                        // Marks this load as automatic, so updateRefreshingState keeps the swipe
                        // spinner hidden for it.
                        refreshing = true
                        facade.loadWithMode(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED)
                    }
                }
                delay(autoRefreshIntervalMs)
            }
        }
    }

    /**
     * Swipe handler. During an automatic load it starts nothing new and only clears the automatic
     * flag, so the spinner shows the running load; otherwise it starts an online-preferred load
     * unless one is already in progress.
     */
    @Synchronized
    fun refreshStationTable() {
        Webbug.trackEvent("stationboard-request-triggered", Webbug.Attribute("type", "refresh"))
        if (this.refreshing) {
            this.refreshing = false
            this.swipeRefreshLayout?.setRefreshing(this.loading)
        } else {
            if (!this.loading) {
                this.stationTableFacade?.loadWithMode(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED)
            }
        }
    }

    /**
     * Builds one of four strings, e.g. grouped and countdown both on give "grouped + countdown",
     * and sends it only when it differs from the last one sent.
     */
    private fun trackOverviewState() {
        val states: String = (if (this.groupedEnabled) "grouped" else "chronological") + " + " +
                (if (this.countdownEnabled) "countdown" else "bytime")
        if (states == this.lastTrackedState) {
            return
        }
        this.lastTrackedState = states
        Webbug.trackEvent("stationboard-overview-displayed", Webbug.Attribute("type", states))
    }

    fun observeViewModel() {
        // A null value counts as off; the countdown flag is passed to the adapter's setGrouped,
        // then the mode is tracked again.
        this.viewModel.countdownModeLive.observe(this.getViewLifecycleOwner(),
                object : Observer<Boolean?> {
                    override fun onChanged(enabled: Boolean?) {
                        countdownEnabled = enabled ?: false
                        adapter.setGrouped(countdownEnabled)
                        trackOverviewState()
                    }
                })
        // A null value counts as off; the flag goes to the adapter's setFiltered, whose callback
        // scrolls the list back to its first item.
        this.viewModel.groupedLive.observe(this.getViewLifecycleOwner(), object : Observer<Boolean?> {
            override fun onChanged(v: Boolean?) {
                groupedEnabled = v ?: false
                adapter.setFiltered(groupedEnabled) {
                    recyclerView?.scrollToPosition(0)
                }
                trackOverviewState()
            }
        })
        // Visibility of the date header follows groupedLive.
        this.connectionDateText?.bindVisibility(this.getViewLifecycleOwner(), this.viewModel.groupedLive)
    }

    private fun onMoreClicked(v: View?) {
        Webbug.trackEvent("stationboard-overview-more-pressed")
        // Asks the facade for more stations and arms the scroll-to-top handling for the result
        // that follows.
        this.stationTableFacade?.loadStations()
        this.offlineSearchRequested = true
    }

    private fun onOfflineSearchClicked(v: View?) {
        this.stationTableFacade?.loadWithMode(TalnolorDataTypes.SearchMode.OFFLINE_ONLY)
    }

    private fun onJourneyClicked(j: ExtendedJourney) {
        // Clicks on journeys that do not have all stops available are ignored.
        if (j.isAllStopsAvailable()) {
            this.journeyDetails.openJourneyDetails(j, j.getFirstStop())
        }
    }

    private fun updateRefreshingState() {
        // The spinner shows only for loads not started by auto refresh; loading and refreshing
        // both true keeps it hidden.
        this.swipeRefreshLayout?.setRefreshing(this.loading && !this.refreshing)
    }

    /**
     * Runs for each facade the request LiveData emits: it stores the facade, reports the screen
     * with its direction, sets the title and binds the facade's state to the views.
     */
    private fun applyStationTableFacade(vm: StationTableViewModel) {
        this.stationTableFacade = vm
        val direction: String = if (vm.requestParams.isDepart()) "departures" else "arrivals"
        Webbug.trackScreen(this.requireActivity(), "stationboard-overview",
                Webbug.Attribute("type", direction))
        this.setTitle(vm.title)
        vm.loadState.observe(this.getViewLifecycleOwner(), object : Observer<LoadState> {
            override fun onChanged(loadState: LoadState) {
                // Any state other than LOADING counts as finished: it stamps requestTime for the
                // auto-refresh timer, clears the automatic flag and evaluates client info with a
                // DENIED version state.
                loading = loadState == LoadState.LOADING
                if (!loading) {
                    requestTime = DateTimeUtils.currentTimeMillis
                    refreshing = false
                    ClientInfoUtils.evaluateServersideClientInfo(
                            getContext(),
                            ClientInfoState.VersionState.DENIED,
                            null)
                }
                updateRefreshingState()
            }
        })
        vm.filteredResults.observe(this.getViewLifecycleOwner(), object : Observer<LocationState?> {
            override fun onChanged(fr: LocationState?) {
                val dateText: TextView? = connectionDateText
                if (dateText != null) {
                    // When the request has no date, a default-constructed CalendarTime is
                    // formatted instead.
                    val date: CalendarTime = vm.requestParams.getDate() ?: CalendarTime()
                    dateText.setText(dateFormatter.formatNormal(date))
                    dateText.setContentDescription(dateFormatter.formatDescription(date))
                }
                // A null state or null departures count as zero items, which hides the list.
                val visible: Boolean = (fr?.departures?.size ?: 0) > 0
                ViewUtils.setVisible(recyclerView, visible)
                // If the more button armed this and the list is scrolled down, the list scrolls to
                // the top and the result goes to AdapterScrollListener instead of the adapter. The
                // flag is cleared only on this path, so an unscrolled list keeps it armed. fr
                // cannot be null here, because visible requires a non-empty departures list.
                if (offlineSearchRequested && visible) {
                    val offset: Int = recyclerView?.computeVerticalScrollOffset() ?: 0
                    if (offset > 0) {
                        recyclerView?.addOnScrollListener(AdapterScrollListener(
                                this@StationBoardFragment, fr!!))
                        recyclerView?.smoothScrollToPosition(0)
                        offlineSearchRequested = false
                        return
                    }
                }
                // On the normal path the adapter gets the new state directly.
                adapter.updateLocationState(fr)
            }
        })
        val offlineText: TextView? = this.offlineText
        if (offlineText != null) {
            // The offline header shows headerText and is gone while that text is null; the empty
            // text below does the same with errorText.
            offlineText.bindText(this.getViewLifecycleOwner(), vm.headerText)
            offlineText.bindVisibleOrGoneOnNull(this.getViewLifecycleOwner(),
                    vm.headerText)
        }
        val emptyText: TextView? = this.emptyText
        if (emptyText != null) {
            emptyText.bindText(this.getViewLifecycleOwner(), vm.errorText)
            emptyText.bindVisibleOrGoneOnNull(this.getViewLifecycleOwner(),
                    vm.errorText)
        }
        // Errors arrive as one-shot events and are shown as toasts.
        vm.errorEvent.observeEvent(this.getViewLifecycleOwner()) { msg: String ->
            this.showToast(msg)
        }
        this.adapter.setStateLiveData(vm.loadState)
        // Loads only when the facade has no results yet, so a facade that already holds results is
        // shown without a new request.
        if (vm.filteredResults.getValue() == null) {
            vm.reload()
        }
    }

    private fun showToast(errorMessage: String) {
        getContext().showToast(errorMessage)
    }

    companion object Factory {
        /**
         * Read once when the companion is first used; the configured value is multiplied by 1000
         * to get milliseconds.
         */
        private var autoRefreshIntervalMs: Long =
                MainConfig.getInstance().getInt(0, "STATIONTABLE_AUTO_REFRESH_INTERVAL") * 1000L
        /**
         * Also fixed when the companion is first used; the offline search method turns
         * pull-to-refresh off.
         */
        private val isOnlineAllowed: Boolean =
                MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE

        fun createArguments(isDeparture: Boolean, location: Location,
                requestTime: CalendarTime?, showCountdown: Boolean, grouped: Boolean,
                offlineOnly: Boolean): Bundle {
            // A null requestTime is stored as -1, which onCreate reads back as no date.
            return bundleOf(
                    "ARG_IS_DEPARTURE" to isDeparture,
                    "ARG_REQUEST_PARAMS" to PossibleDestinationsRequest(location, requestTime, isDeparture).serialize(),
                    "ARG_REQUEST_TIME" to (requestTime?.millis ?: -1L),
                    "ARG_OFFLINE_ONLY_REQUEST" to offlineOnly,
                    "ARG_COUNTDOWN_ENABLED" to showCountdown,
                    "ARG_GROUPED_ENABLED" to grouped)
        }

        @JvmStatic
        fun newInstance(location: Location, requestTime: CalendarTime?,
                showCountdown: Boolean, grouped: Boolean): StationBoardFragment {
            // Always builds a departure board that is not offline-only.
            val result = StationBoardFragment()
            result.setArguments(createArguments(true,
                    location, requestTime, showCountdown, grouped, false))
            return result
        }
    }
}
