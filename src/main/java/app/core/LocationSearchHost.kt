/*
 * Hosts a map screen where the user picks start and target locations and runs trip searches
 * through a TripRequestFragment. onAttach builds the header view model before showMapFragment uses
 * it to create requestActions, which onLocationChosen, applyPlannerConfiguration and
 * onPermissionsResult call without checking that it exists. showMapFragment also wires observers:
 * the flyoutEnabled observer switches the search trigger mode and calls applyPlannerConfiguration
 * on each emission. plannerConfiguration holds one-shot fields that are nulled or cleared once
 * used, so repeated applies do not repeat their effects. showPlannerFlyout shows a
 * MapPlannerFlyout after a short delay, and the trip search button is faded out while it is shown
 * and faded back in otherwise.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.MarginLayoutParams

import androidx.appcompat.view.menu.ActionMenuItem
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent

import kotlinx.serialization.decodeFromString

class LocationSearchHost : MapScreen(), PlannerScreenLauncher {
    /**
     * Lazy, so the holder is only built when setupFlyout takes the simplified-flyout branch;
     * requireActivity needs the fragment to be attached by then.
     */
    private val flyoutViewHolder = lazy {
        NearbyHistoryFlyout(
            requireActivity(), getViewNavigator(), RequestActionsRunner(this), LocationCandidateHandler(
                this
            )
        )
    }

    /**
     * Filled either from the arguments in onCreate or by setConfiguration, whichever runs first.
     */
    private lateinit var plannerConfiguration: MapPlannerConfiguration
    /**
     * Created in showMapFragment; only tryDismissFlyout guards against it not being initialized
     * yet.
     */
    lateinit var requestActions: TripRequestFragment
    private lateinit var headerViewModel: HeaderViewModel
    private var tripSearchButton: View? = null

    /**
     * Keeps the flyout-disabled branch of the observer from resetting the start to the current
     * position more than once per instance.
     */
    private var plannerAutoStarted = false

    /**
     * Set when setConfiguration defers its apply and cleared by applyPlannerConfiguration, so the
     * start observer skips work the flyoutEnabled observer already did.
     */
    private var configurationPending = false

    /**
     * Lazy so the context is read at the first side drawer click; handing this item to the
     * activity's onOptionsItemSelected acts like a press of the home button.
     */
    private val homeActionItem = lazy {
        ActionMenuItem(context, 0, android.R.id.home, 0, 0, context?.getString(R.string.haf_nav_title_home))
    }

    override val route: TaggedPopulator get() = ConnectionSearch

    fun openNavigationView() {
        Webbug.trackEvent("show-mapplanner-pressed")
        if (viewModel.selectedLocation.value != null) {
            viewModel.select(null)
        }
        showPlannerFlyout(null)
    }

    override fun hidesAppBarOnShow(): Boolean {
        return AppConfig.getInstance().getBoolean("MAP_PLANNER_HIDE_ACTIONBAR", false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        headerViewModel = HeaderViewModel(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If setConfiguration already ran, the arguments are ignored so the passed configuration
        // wins.
        if (::plannerConfiguration.isInitialized) {
            return
        }

        // The with block supplies the format that decodeFromString decodes with.
        with(app.core.json) {
            val params = arguments
            plannerConfiguration =
                params?.getString("PlannerScreen.configuration")?.let { stringParam ->
                    decodeFromString<MapPlannerConfiguration>(stringParam)
                } ?: throw IllegalStateException("Setup must be called first!")
        }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "mapplanner")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the app bar hidden, the map content and notification view get a top margin equal to
        // the status bar inset so they start below it.
        if (hidesAppBarOnShow()) {
            val statusBarHeight = ViewUtils.getStatusBarTopInset(requireActivity())
            getMapContent().updateLayoutParams<MarginLayoutParams> {
                topMargin = statusBarHeight
            }
            notificationView?.updateLayoutParams<MarginLayoutParams> {
                topMargin = statusBarHeight
            }
        }
    }

    override fun getTopPadding(): Int {
        return if (hidesAppBarOnShow()) {
            ViewUtils.getStatusBarTopInset(activity)
        } else {
            0
        }
    }

    /**
     * The isInitialized check covers a dismiss that happens before showMapFragment has created
     * requestActions.
     */
    override fun tryDismissFlyout(): Boolean {
        if (::requestActions.isInitialized) {
            requestActions.cancel()
        }
        return super.tryDismissFlyout()
    }

    private fun onLocationChosen(location: Location, type: Int) {
        // Without the flyout, the start is first set to the current position.
        // showPlannerFlyout(null) then does nothing, because with no flyout it only runs the
        // action.
        if (viewModel.flyoutEnabled().value != true) {
            requestActions.setStartToCurrentPosition()
        }
        requestActions.onLocationSelected(location, type)
        viewModel.select(null)
        showPlannerFlyout(null)
    }

    public override fun showMapFragment(mapConfiguration: MapConfiguration) {
        super.showMapFragment(mapConfiguration)

        // With trip search enabled, searches wait for a manual start; otherwise they start
        // automatically.
        val autoStartMode =
            if (mapConfiguration.isTripSearchEnabled) {
                MainConfig.AutoStartMode.MANUAL_ONLY
            } else {
                MainConfig.AutoStartMode.AUTOMATIC_START
            }

        requestActions = TripRequestFragment(
            headerViewModel,
            this,
            autoStartMode,
            requireActivity(),
            getViewNavigator()
        )

        tripSearchButton = requireView().findViewById<View>(R.id.button_map_trip_search)?.apply {
            // A null flyout gives a non-CLOSED state but a provider that is not MapPlannerFlyout,
            // so the alpha is 1; it is 0 only while an open flyout is the planner.
            this.alpha = if (flyout?.getState() != Flyout.State.CLOSED) {
                if (flyout?.getProvider() is MapPlannerFlyout) {
                    0f
                } else {
                    1f
                }
            } else {
                1f
            }
        }
        viewModel.flyoutEnabled().observe(viewLifecycleOwner) { status ->
            if (status == true) {
                requestActions.searchTrigger = MainConfig.AutoStartMode.MANUAL_ONLY
            } else {
                requestActions.searchTrigger = MainConfig.AutoStartMode.AUTOMATIC_START
                // Example: with importantRequestParams and nextLocation set, the request location
                // is reset, nextLocation is nulled and a search starts. The flags are then
                // cleared, so a later emission skips this branch.
                if (plannerConfiguration.importantRequestParams) {
                    plannerConfiguration.nextLocation?.let {
                        requestActions.resetRequestLocation(it)
                        plannerConfiguration.nextLocation = null
                        requestActions.startSearchFlow()
                    }

                    plannerConfiguration.clearImportantRequestParams()
                } else if (!plannerAutoStarted) {
                    requestActions.setStartToCurrentPosition()
                    plannerAutoStarted = true
                }
            }

            // Runs for every emission, enabled or not, so the one-shot configuration fields matter
            // here.
            applyPlannerConfiguration()
        }

        viewModel.setMapCallback(object : MapViewModel.MapCallback {
            // onStart passes 100 and onTarget passes 200 as the type given to
            // requestActions.onLocationSelected.
            override fun onStart(location: Location) = onLocationChosen(location, 100)
            override fun onTarget(location: Location) = onLocationChosen(location, 200)
        })

        viewModel.sideDrawerClicked.observeEvent(viewLifecycleOwner) {
            requireActivity().onOptionsItemSelected(homeActionItem.value)
        }
    }


    override fun getTrmRequest() = LocationSelection(1)

    override fun setupFlyout(mapConfiguration: MapConfiguration, flyout: Flyout) {
        // Defaults to true when the key is missing.
        if (MainConfig.getInstance().getBoolean("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", true)) {
            val vm = viewModel
            val holder = flyoutViewHolder.value
            // Before layout the flyout width is still unknown. The listener measures at the next
            // layout and removes itself, so it runs once.
            if (!ViewCompat.isLaidOut(flyout) || flyout.isLayoutRequested) {
                flyout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        flyoutView: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        flyoutView.removeOnLayoutChangeListener(this)
                        // adjust map padding to match the flyout height
                        holder.getContentView(flyout).apply {
                            // Exact width with unspecified height yields the content's natural
                            // height; e.g. 300 px measured plus a 16 px medium dimension gives
                            // minBottomPadding 316.
                            measure(
                                MeasureSpec.makeMeasureSpec(flyout.width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            )
                            minBottomPadding = measuredHeight + this@LocationSearchHost.resources.getDimension(R.dimen.haf_medium).toInt()
                        }
                    }
                })
            } else {
                holder.getContentView(flyout).apply {
                    measure(
                        MeasureSpec.makeMeasureSpec(flyout.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    minBottomPadding = measuredHeight + this@LocationSearchHost.resources.getDimension(R.dimen.haf_medium).toInt()
                }
            }

            // Re-submits the current padding so the view model handles it again after the new
            // minimum; nothing happens if no padding is set yet.
            viewModel.mapPadding().value?.let { padding ->
                viewModel.setMapPadding(padding.left, padding.top, padding.right, padding.bottom)
            }

            FlyoutConfig(holder).let {
                vm.setFlyoutState(it)
            }
        }


        super.setupFlyout(mapConfiguration, flyout)
    }

    override fun setConfiguration(configuration: TripPlannerConfiguration) {
        // Any other configuration type is converted, keeping only nextLocation, autoStartSearch
        // and offline.
        plannerConfiguration = configuration as? MapPlannerConfiguration ?: MapPlannerConfiguration(
            configuration.nextLocation,
            configuration.autoStartSearch,
            configuration.offline
        )

        // apply configuration only after the view was created
        view?.let {
            // Only a started view is applied directly. Otherwise it is applied once the view
            // reaches STARTED, by the flyoutEnabled observer or, if that observer already has
            // its value, by a one-time start observer.
            if (viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
                applyPlannerConfiguration()
            } else {
                configurationPending = true
                // The observer removes itself at the first ON_START, so it applies at most once.
                viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_START) {
                            source.lifecycle.removeObserver(this)
                            if (configurationPending) {
                                applyPlannerConfiguration()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun applyPlannerConfiguration() {
        configurationPending = false
        requestActions.setResultId(plannerConfiguration.nextLocation)
        if (plannerConfiguration.autoStartSearch) {
            // previousMode is captured now, and the callback restores it after the search starts,
            // so ANY_INPUT is only in force until that auto-started search.
            val previousMode = requestActions.searchTrigger
            requestActions.searchTrigger = MainConfig.AutoStartMode.ANY_INPUT
            showPlannerFlyout {
                requestActions.startSearchFlow()
                plannerConfiguration.autoStartSearch = false
                requestActions.searchTrigger = previousMode
            }
        }

        // With the flyout disabled, the action above ran immediately and reset autoStartSearch, so
        // showFlyout is true. With the flyout enabled the action is deferred, autoStartSearch is
        // still true, and showFlyout is false because showPlannerFlyout was already called.
        var showFlyout = !plannerConfiguration.autoStartSearch

        // A location to show takes precedence: it is selected, consumed and suppresses the flyout;
        // otherwise the flyout also needs showRequestHeader, and an optional zoom is applied.
        plannerConfiguration.locationToShow?.let {
            viewModel.select(plannerConfiguration.locationToShow, true, plannerConfiguration.showLocationAnimating)
            plannerConfiguration.locationToShow = null
            showFlyout = false
        } ?: run {
            showFlyout = showFlyout && plannerConfiguration.showRequestHeader

            plannerConfiguration.positionToZoom?.let { position ->
                viewModel.zoomTo(position)
            }
        }

        if (showFlyout) {
            showPlannerFlyout(null)
            // Clearing the header flag keeps later applies from reopening the flyout.
            plannerConfiguration.clearShowRequestHeader()
        }
    }

    override fun applyFlyoutState(flyoutState: FlyoutConfig?) {
        super.applyFlyoutState(flyoutState)

        // Any flyout state whose provider is not the planner brings the trip search button back.
        if (flyoutState != null && flyoutState.flyoutViewProvider !is MapPlannerFlyout) {
            fadeInTripSearchButton()
        }
    }

    private fun showPlannerFlyout(action: (() -> Unit)?) {
        // Without the flyout the action runs at once with no delay, which
        // applyPlannerConfiguration relies on.
        if (viewModel.flyoutEnabled().value != true) {
            action?.invoke()
            return
        } else {
            tripSearchButton?.let { ViewUtils.fadeOut(it) }
        }

        // The state is checked again inside the 130 ms delayed block. If a planner flyout is
        // already open and not closed, the action runs without creating a new one.
        Handler(Looper.getMainLooper()).postDelayed({
            if (
                flyout?.getState() == Flyout.State.CLOSED || flyout?.getProvider() !is MapPlannerFlyout
            ) {
                val flyout = MapPlannerFlyout(
                    requireContext(),
                    headerViewModel
                )

                flyout.setActions(requestActions)

                flyout.setVisibilityCallback {
                    fadeInTripSearchButton()
                }

                flyout.setLifecycleCallback {
                    // run the action only once
                    flyout.setLifecycleCallback(null)
                    action?.invoke()
                }

                viewModel.showFlyout(flyout)
            } else {
                action?.invoke()
            }
        }, 130)
    }

    override fun onPermissionsResult(result: MutableMap<String, Boolean>) {
        super.onPermissionsResult(result)
        // requestActions must exist here, so results arriving before showMapFragment are not
        // handled.
        requestActions.deliverResult(result)
    }

    private fun fadeInTripSearchButton() {
        tripSearchButton?.let {
            it.postDelayed({
                // Fades in only a button that is fully hidden, 150 ms later, so a visible button
                // is not animated again.
                if (it.alpha == 0f) ViewUtils.fadeIn(it)
            }, 150)
        }
    }

    companion object Factory {
        fun newInstance() = LocationSearchHost().apply {
            // onCreate still needs either a "PlannerScreen.configuration" string argument or a
            // setConfiguration call before it runs.
            arguments = MapScreen.buildArguments("planner")
        }
    }
}
