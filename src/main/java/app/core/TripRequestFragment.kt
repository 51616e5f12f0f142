/*
 * Drives a trip request form: the current ConnectionRequestParams live in requestHolder, while
 * locationInput and requestForm edit its locations and date, and each such edit runs ReloadAction
 * and so startSearchFlow. The init block registers fragment result listeners for start selection,
 * target selection and the options screen, so the location and options sheets opened here report
 * back through LocationResultListener and onRequestResultReceived. Searches go through
 * startRequest in the base launcher, whose callback (RequestCallback unless replaced by
 * setRequestListener) stores the returned params and hands them to dispatchSearch. The
 * searchTrigger mode decides whether a change starts a search, opens a location sheet or does
 * nothing.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.NoOpLocationServiceRequest
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.showToast
import de.talnolor.utils.isGPSEnabled
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.material.createSnackbar

class TripRequestFragment @JvmOverloads constructor(
    private val viewModel: HeaderViewModel,
    private val screen: BaseScreenFragment,
    var searchTrigger: MainConfig.AutoStartMode,
    activity: FragmentActivity,
    viewNavigation: ScreenNavigator2,
    val requestHolder: ObservableParams<ConnectionRequestParams> = ConnectionRequestStore
) : DelayedRequestLauncher(activity, viewNavigation), ObservableTarget {
    /**
     * Holds the undo snackbar shown by onDeletePressed, so onOptionsPressed can dismiss it before
     * opening the options screen.
     */
    private var snackbar: Snackbar? = null
    val requestForm: DateTimeController
    val locationInput: RequestLocationHandler
    /**
     * Fragment result key shared by the options fragment opened in onOptionsPressed and the
     * listener registered in init.
     */
    private val requestKey: String
    private val permissionChecker by lazy { LocationPermissionChecker(appContext) }
    /**
     * The lazy delegate is created before the init block runs, so reloadListener can already be
     * passed to RequestLocationHandler and DateTimeController there.
     */
    private val pendingActions by lazy { ReloadAction() }
    var resultsController: CombinedRequestResultFragment? = null
    /**
     * Defaults to RequestCallback; setRequestListener swaps it, after which results no longer pass
     * through dispatchSearch here.
     */
    private var requestListener: DelayedRequestLauncher.ResultCallback = RequestCallback()

    init {
        // The compact style flag is read once, at construction; later config changes do not reach
        // this controller.
        val timePickerCompact = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)
        locationInput = RequestLocationHandler(activity, requestHolder, reloadListener)
        val locationCallback = LocationResultListener()
        // The key includes screen.fragmentKey(), so each screen receives only its own options
        // results.
        requestKey = StringBuilder("de.talnolor.fragmentrequest.options.").append(screen.fragmentKey())
            .toString()
        requestForm = DateTimeController.Builder(activity)
            .setFragment(screen)
            .setDateProxy(viewModel)
            .setDepartureSetting(viewModel)
            .setChangeListener(reloadListener)
            .setShortDateFormat(timePickerCompact)
            .build()
        // Both location sheets share one listener; start and target are told apart by the result
        // id inside the bundle.
        FragmentResultManager.registerListener("connectionStartLocationSelection", screen, locationCallback)
        FragmentResultManager.registerListener("connectionTargetLocationSelection", screen, locationCallback)
        FragmentResultManager.registerListener(requestKey, screen) { reqKey: String, bundle: Bundle ->
            onRequestResultReceived(
                reqKey,
                bundle
            )
        }
    }

    val reloadListener: ReloadAction
        get() = pendingActions

    /**
     * Puts a new current position into the slot for resultId (100 for start, 200 for target, as
     * the selection sheets use), resets the form date, then asks the location service for a
     * position through the shared no-op request.
     */
    fun requestCurrentPosition(resultId: Int) {
        locationInput.onLocationSelected(LocationUtils.createCurrentPosition(appContext), resultId)
        // With a screen reader, only a start request switches the input mode.
        if (resultId == 100 && AccessibilityUtils.isScreenReaderEnabled(activity)) {
            locationInput.mode = resultId
        }
        updateCurrentPositionState()
        requestForm.setDate(ResetTimeUtils.newResetTime(requestForm.dateProxy.date))
        val locationService = LocationServiceFactory.getLocationService(appContext)
        // The shared no-op request is created lazily on first use and reused by every later call.
        if (NoOpLocationServiceRequest.EMPTY == null) {
            NoOpLocationServiceRequest.EMPTY = NoOpLocationServiceRequest(NoOpLocationServiceRequest.NoOpLocationServiceListener())
        }
        locationService.requestLocation(NoOpLocationServiceRequest.EMPTY)
    }

    /**
     * Sends whatever params requestHolder holds at this moment; the result comes back through
     * requestListener.
     */
    fun triggerSearch(isExtRequest: Boolean) {
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Attribute("type", "initial"))
        val request = requestHolder.value
        startRequest(screen, request, isExtRequest, requestListener)
    }

    fun onCurrentPositionPressed() {
        Webbug.trackEvent("tripplanner-currentposition-pressed")
        // Without location permission nothing is requested; the snackbar action only opens the
        // system settings, and the user has to press the button again afterwards.
        if (permissionChecker.areAllPermissionsGranted()) {
            requestCurrentPosition(100)
        } else {
            val text = appContext.getString(R.string.haf_permission_location_snackbar)
            val actionText = appContext.getString(R.string.haf_permission_location_snackbar_action)
            showUndoSnackbar(text, actionText) {
                appContext.openSystemPermissionSettingsForApp()
            }
        }
    }

    /**
     * Decides from searchTrigger and the current start and target whether to search, prompt for a
     * location or do nothing. Example: in a mode other than ANY_INPUT, with both locations set and
     * start of type 98, the default REQUEST_RESOLVE_CURRENT_POS_INSTANTLY value of true means no
     * search is triggered.
     */
    fun startSearchFlow() {
        // The first start mode never starts a search on its own
        when {
            searchTrigger.ordinal != 0 && searchTrigger != MainConfig.AutoStartMode.ANY_INPUT -> if (!(requestHolder.value.start == null || requestHolder.value.target == null)) {
                val start = requestHolder.value.start
                if (!AppConfig.getInstance().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
                    || start == null || start.type != 98
                ) {
                    triggerSearch(false)
                }
            }

            // In ANY_INPUT mode a missing target is always asked for first; auto advance is only
            // on when a start already exists.
            searchTrigger == MainConfig.AutoStartMode.ANY_INPUT -> if (requestHolder.value.target == null) {
                openDestinationSelection(requestHolder.value.start != null)
            } else {
                val start = requestHolder.value.start
                // A type 98 start counts as unusable when permission is missing or the location
                // service is off, so the origin sheet is opened instead of searching.
                if (start == null || start.type == 98 && (!LocationPermissionChecker(appContext).areAllPermissionsGranted() || !LocationServiceFactory.getLocationService(
                        appContext
                    ).isLocationServiceEnabled())
                ) {
                    openOriginSelection(true)
                } else {
                    triggerSearch(false)
                }
            }

            else -> {}
        }
    }

    fun onNowPressed() {
        Webbug.trackEvent("tripplanner-now-pressed")
        requestForm.setDate(null)
        // Pressing now always switches the form to departure time.
        if (!requestForm.departureSetting.isDepart) {
            requestForm.departureSetting.isDepart = true
            requestForm.updateView()
        }
        requestForm.updateView()
        // The date button is enabled only while the request has no journey.
        val isEnabled = requestHolder.value.journey == null
        requestForm.dateButton?.isEnabled = isEnabled
        startSearchFlow()
    }

    fun onOptionsPressed() {
        Webbug.trackEvent("tripplanner-options-pressed")
        // The undo snackbar is dropped here, so its undo action can no longer restore a request
        // after the options screen is opened.
        if (snackbar != null) {
            snackbar!!.dismiss()
            snackbar = null
        }
        // The options screen edits a local copy of the params under this key; its result returns
        // through requestKey to onRequestResultReceived.
        val key = screen.fragmentKey() + ".requestparams"
        val scope = ConnectionRequestParamsViewModel.Scope.Local(
            requestHolder.value,
            key
        )
        val optionsFragment = ConnectionOptionsFragment.Factory.newInstance(scope, null, requestKey)
        viewNavigation.showView(optionsFragment, 7)
    }

    fun snapshotRequest() {
        if (MainConfig.getInstance().isConnOptionsProfiles) {
            ProfileStorage.getInstance().removeLocation(null)
        }
        // Only start, target, date and isDepart carry over; every other request option falls back
        // to the ConnectionRequestParams constructor defaults.
        val copy: ConnectionRequestParams = with(requestHolder.value) { ConnectionRequestParams(start, target, date, isDepart) }
        requestHolder.update(copy)
    }

    fun onDeletePressed() {
        // The full params are kept before the reset so that undo can restore every option, not
        // just the four that the copy keeps.
        val snapshot = requestHolder.value
        if (MainConfig.getInstance().isConnOptionsProfiles) {
            ProfileStorage.getInstance().removeLocation(null)
        }
        val copy: ConnectionRequestParams = with(requestHolder.value) { ConnectionRequestParams(start, target, date, isDepart) }
        requestHolder.update(copy)
        // Only ANY_INPUT mode re-runs the search flow right away, both after the reset and after
        // undo.
        if (searchTrigger == MainConfig.AutoStartMode.ANY_INPUT) {
            reloadListener.onAction()
        }
        val text = appContext.getString(R.string.haf_undo_delete_option)
        val actionText = appContext.getString(R.string.haf_undo)
        snackbar = showUndoSnackbar(text, actionText) {
            requestHolder.update(snapshot)
            if (searchTrigger == MainConfig.AutoStartMode.ANY_INPUT) {
                startSearchFlow()
            }
        }
    }

    /**
     * Swaps start and target in the stored params, refreshes the header labels, and resets the
     * date before the search flow runs on the swapped request.
     */
    fun onSwitchDirectionsPressed() {
        Webbug.trackEvent("tripplanner-switchdirections-pressed")
        requestHolder.modify(SwapLocationsModifier)
        viewModel.updateFromLocation()
        viewModel.updateToLocation()
        viewModel.updateOptionDescriptions()
        requestForm.setDate(ResetTimeUtils.newResetTime(requestForm.dateProxy.date))
        if (AccessibilityUtils.isScreenReaderEnabled(activity)) {
            locationInput.mode = 100
            updateCurrentPositionState()
        }
        startSearchFlow()
    }

    fun updateCurrentPositionState() {
        // The buttons state is true only while the input mode equals 100, the start result id.
        viewModel.setButtonsState(locationInput.mode == 100)
    }

    /**
     * Needs both permission and GPS. If the mode is ON_DEMAND and neither location is set, the
     * start is filled unconditionally; otherwise only a type 98 start is refreshed. A type 98
     * target is refreshed independently, so a request with both ends of type 98 makes two calls.
     */
    fun requestInitialCurrentPosition() {
        if (permissionChecker.areAllPermissionsGranted() && appContext.isGPSEnabled()) {
            val request = requestHolder.value
            if (MainConfig.getInstance().requestInitCurrentPosMode != MainConfig.RequestInitCurrentPosMode.ON_DEMAND || request.start != null || request.target != null) {
                val start = request.start
                if (start != null && start.type == 98) {
                    requestCurrentPosition(100)
                }
            } else {
                requestCurrentPosition(100)
            }
            val target = request.target
            if (target != null && target.type == 98) {
                requestCurrentPosition(200)
            }
        }
    }

    fun showToast(message: CharSequence?) {
        appContext.showToast(message, Toast.LENGTH_LONG)
    }

    fun openOriginSelection(autoAdvanceMode: Boolean) {
        Webbug.trackEvent("tripplanner-origin-pressed")
        val connection = requestHolder.value
        val sheet = LocationSearchFragment()
        val options = LocationSearchOptions()
        val hint = appContext.getString(R.string.haf_hint_start)
        options.setShowCurrentPosition(AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true))
        options.applyDefaults()
        options.setShowCurrentTrip(AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_TRIP", false))
        // A start of type 98 is not pre-filled as search text; any other start puts its name in
        // the field.
        val cpPresent = connection != null && connection.start != null && connection.start!!.type == 98
        if (!cpPresent) {
            options.setInitialText(connection?.start?.name)
        }
        options.setHint(hint)
        options.setAutoAdvance(autoAdvanceMode)
        options.setStartField(true)
        options.setAllowUnresolvedInput(AppConfig.getInstance().getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false))
        // The result comes back under the start selection key with id 100, which the listener
        // registered in init handles.
        LocationSearchLauncher.putLocationSearchArgs(sheet, options, "connectionStartLocationSelection", 100)
        sheet.setTitle(hint)
        viewNavigation.showView(sheet, 7)
    }

    fun openDestinationSelection(autoAdvanceMode: Boolean) {
        Webbug.trackEvent("tripplanner-destination-pressed")
        val connection = requestHolder.value
        val sheet = LocationSearchFragment()
        val options = LocationSearchOptions()
        val hint = appContext.getString(R.string.haf_hint_target)
        // The destination sheet is told whether the current request carries a journey.
        options.setHasJourney(connection?.journey != null)
        options.applyDefaults()
        val cpPresent = connection != null && connection.target != null && connection.target!!.type == 98
        if (!cpPresent) {
            options.setInitialText(connection?.target?.name)
        }
        options.setHint(hint)
        options.setAutoAdvance(autoAdvanceMode)
        options.setStartField(false)
        options.setAllowUnresolvedInput(AppConfig.getInstance().getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false))
        // Target results use id 200 on their own key, so the shared listener fills the target
        // slot.
        LocationSearchLauncher.putLocationSearchArgs(sheet, options, "connectionTargetLocationSelection", 200)
        sheet.setTitle(hint)
        viewNavigation.showView(sheet, 7)
    }

    fun setStartToCurrentPosition() {
        // Changes the current params object in place, clears the target, then passes the same
        // object to update.
        val connection = requestHolder.value
        connection.start = LocationUtils.createCurrentPosition(appContext)
        connection.target = null
        requestHolder.update(connection)
    }

    fun setResultId(resultId: Int?) {
        // Null and -1 both mean no result id, so the mode is left unchanged.
        if (resultId != null && resultId != -1) {
            locationInput.mode = resultId
            updateCurrentPositionState()
        }
    }

    fun setRequestListener(listener: ExternalLinkTaxiBookingViewModel.ConnectionCallback) {
        requestListener = listener
    }

    override fun onLocationSelected(location: Location?, resultId: Int) {
        locationInput.onLocationSelected(location, resultId)
        updateCurrentPositionState()
    }

    fun startSearch(forcePage: Boolean) {
        triggerSearch(forcePage)
    }

    internal inner class LocationResultListener : FragmentResultListener {
        override fun onFragmentResult(requestKey: String, result: Bundle) {
            // A bundle without a result id is treated as a start selection.
            val resultId = result.getInt(
                "LocationSearch.ResultId",
                100
            )
            // A cancelled sheet leaves the location unchanged, but the mode and buttons state are
            // still updated below.
            if (!result.getBoolean("LocationSearch.Canceled", false)) {
                val location = result.getLocation("LocationSearch.ResultLocation")
                locationInput.onLocationSelected(location, resultId)
            }
            if (AccessibilityUtils.isScreenReaderEnabled(activity)) {
                locationInput.setMode(resultId)
            }
            updateCurrentPositionState()
        }
    }

    internal inner class RequestCallback : DelayedRequestLauncher.ResultCallback {
        override fun onResult(params: ConnectionRequestParams, extRequest: Boolean) {
            // The params from the launcher are stored before dispatching, so requestHolder matches
            // the search that is run.
            requestHolder.update(params)
            dispatchSearch(params, extRequest)
        }

        override fun onError(params: ConnectionRequestParams, errorMessage: String?) {
            requestHolder.update(params)
            // On error the params are still stored; a toast appears only when a message is
            // present.
            if (errorMessage != null) {
                showToast(errorMessage)
            }
        }
    }

    /**
     * Passed to the location handler and the date controller, so every location or date edit
     * re-runs startSearchFlow.
     */
    inner class ReloadAction : DateChangeCallback {
        override fun onAction() {
            startSearchFlow()
        }
    }

    fun dispatchSearch(value: ConnectionRequestParams, extRequest: Boolean) {
        // With a results controller, the search runs in its overview view model. Otherwise the
        // search is stored in the history and goes on through SaveLocationAction.
        resultsController?.let { result ->
            OverviewViewModel.forScreen(
                activity as FragmentActivity,
                result.overviewScreen
            ).search(value, extRequest)
        } ?: run {
            History.add(value)
            SaveLocationAction(value, extRequest, this@TripRequestFragment).execute()
        }
    }

    override fun setLoading(param: Boolean) {
        // Passing null as token removes every pending callback and message on the base launcher's
        // handler before the loading state changes.
        handler.removeCallbacksAndMessages(null)
        viewModel.setLoading(param)
    }

    /**
     * Anchors on the content view of the screen's root; returns null with nothing shown when the
     * screen has no view. A null text becomes an empty message, and the action runs only if one
     * was given.
     */
    fun showUndoSnackbar(text: String?, actionText: String?, action: (() -> Unit)?): Snackbar? =
        screen.view?.rootView?.findViewById<View>(android.R.id.content)
            ?.let { v -> v.createSnackbar(text ?: "", Snackbar.LENGTH_SHORT) }
            ?.apply {
                this@apply.setAction(actionText) { action?.invoke() }
            }?.also { s -> s.show() }

    fun onRequestResultReceived(requestKey: String, result: Bundle) {
        // Missing params are ignored. An update and a new search flow happen only when the
        // returned params differ by equality from the current ones, so an unchanged options screen
        // triggers nothing.
        result.getRequestParams<ConnectionRequestParams>("de.talnolor.fragmentresults.RQ_PARAMS")?.also { newRq ->
            if (newRq != requestHolder.value) {
                requestHolder.update(newRq)
                reloadListener.onAction()
            }
        }
    }

    fun resetRequestLocation(resultId: Int) {
        val connection = requestHolder.value
        // 100 resets the start to the current position and 200 clears the target; any other id
        // changes nothing, but update is still called with the same object.
        when (resultId) {
            100 -> connection.start = LocationUtils.createCurrentPosition(appContext)
            200 -> connection.target = null
        }
        requestHolder.update(connection)
    }
}
