/*
 * Backs a station board screen that lists arrivals or departures for one location, switching
 * between them by the selected tab. The Bundle supplies the request parameters and optional
 * countdown and grouping overrides; without an override those flags come from shared preferences,
 * with defaults from MainConfig. Callers push one StationTableViewModel per direction through
 * setRequestParams and choose the tab with setActiveTab, and the chosen tab's product list then
 * drives the product class bitmask, the result flags and the header in stationTableResult. One
 * LocationHeaderViewModel is shared and changed by the position lookup, by loadCurrentLocation and
 * by each board update.
 */
package app.core

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.StationTableOptionDescriptionProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.livedata.SharedPreferenceLiveData
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import de.talnolor.utils.entries

@Suppress("HasPlatformType")
class StationTableViewModel2(application: Application, bundle: Bundle) :
        BundledAndroidViewModel(application, bundle) {

    /**
     * Starts false and is handed to each StationTableViewModel built in setRequestParams.
     */
    private val countdownEnabled: MutableLiveData<Boolean>

    private val countdownMode: MutableLiveData<Boolean>

    private val groupedEnabled: MutableLiveData<Boolean>

    val offlineOnly: Boolean

    val requestParams: PossibleDestinationsRequest
    private val arrivalRequest = MutableLiveData<StationTableViewModel>()
    private val departureRequest = MutableLiveData<StationTableViewModel>()
    private val activeTab = MutableLiveData<EventType2>()
    val activeTabLive = activeTab
    val journey: Journey?
    var currentLocation: Location
        private set
    private val loading = MutableLiveData(false)
    val loadingLive = loading
    private val stationProvider: LocationHeaderViewModel
    val productClasses: LiveData<Int>
    private val selectedPosition = MutableLiveData<Int>()
    val selectedPositionLive = selectedPosition
    private val reloadTrigger = MutableLiveData<Boolean>()
    val reloadTriggerLive = reloadTrigger
    val hasResults: LiveData<Boolean>
    val isListMode: LiveData<Boolean>
    val isLiveMapEnabled: LiveData<Boolean>
    val countdownEnabledLive: MutableLiveData<Boolean>
    val countdownModeLive: MutableLiveData<Boolean>
    val groupedLive: MutableLiveData<Boolean>
    val productGroupsResId: Int
    val currentPosition: LiveData<GeoPoint?>
    val stationTableResult: LiveData<LocationFlyoutBase>
    val hasStations: LiveData<Boolean>
    val optionDescription: LiveData<CharSequence>
    val noOptions: LiveData<Boolean>

    init {
        countdownEnabled = MutableLiveData(false)
        // An explicit bundle flag wins; otherwise the value is bound to the "countdownMode" key of
        // the "stboardmodus" preferences, and the same pattern follows for grouping with
        // "groupMode".
        countdownMode = if (bundle.containsKey("ARG_COUNTDOWN_ENABLED")) {
            MutableLiveData(bundle.getBoolean("ARG_COUNTDOWN_ENABLED", false))
        } else {
            SharedPreferenceLiveData.getBooleanLiveData(application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE), "countdownMode", MainConfig.getInstance().isCountdownOnByDefault())
        }
        groupedEnabled = if (bundle.containsKey("ARG_GROUPED_ENABLED")) {
            MutableLiveData(bundle.getBoolean("ARG_GROUPED_ENABLED", false))
        } else {
            SharedPreferenceLiveData.getBooleanLiveData(application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE), "groupMode", MainConfig.getInstance().isGroupedDeparturesByDefault())
        }
        offlineOnly = bundle.getBoolean("ARG_OFFLINE_ONLY_REQUEST", false)
        requestParams = RequestParams2.deserialize(PossibleDestinationsRequest::class.java, bundle.getString("ARG_REQUEST_PARAMS")) as PossibleDestinationsRequest
        // Follows the products of whichever request matches the tab; any other tab, such as INFO,
        // yields null. Until the matching request LiveData has a value, the inner switchMap emits
        // nothing.
        val departures = activeTab.switchMap { tab: EventType2? ->
            when (tab) {
                EventType2.ARRIVAL -> arrivalRequest.switchMap { viewModel: StationTableViewModel -> viewModel.products }
                EventType2.DEPARTURE -> departureRequest.switchMap { viewModel: StationTableViewModel -> viewModel.products }
                else -> MutableLiveData(null)
            }
        }
        journey = requestParams.journey
        currentLocation = requestParams.start
        stationProvider = LocationHeaderViewModel(getApplication<Application>(), currentLocation)
        // With "FIXED" data, Int.MAX_VALUE sets every bit, so every class counts as present.
        // Otherwise the entries' classes are ORed: entries with classes 1 and 4 give 5, and a null
        // or empty list gives 0.
        productClasses = if ("FIXED" == productFilterDataKey) MutableLiveData(Int.MAX_VALUE) else departures.map { list: DepartureList? ->
            (list?.let { it.entries() }?.fold(0) { acc: Int, entry: ExtendedJourney -> acc or entry.productClass }) ?: 0
        }
        // Only the "BAR" filter type computes this, and it is true only when both values exist,
        // the bitmask is above 0 and the list is non-empty; every other type keeps it false.
        if ("BAR" == productFilterTypeKey) {
            hasResults = multiMapLiveData(productClasses, departures) { classes: Int?, list: DepartureList? -> classes != null && list != null && classes > 0 && list.size() > 0 }
        } else {
            hasResults = MutableLiveData(false)
        }
        // Once a value has been set, the two flags are opposites: true turns the live map on and
        // list mode off.
        isListMode = reloadTrigger.map { value: Boolean? -> value?.not() ?: isLiveMapCommandEnabled }
        isLiveMapEnabled = reloadTrigger.map { value: Boolean? -> value ?: isLiveMapCommandEnabled }
        countdownEnabledLive = countdownEnabled
        countdownModeLive = countdownMode
        groupedLive = groupedEnabled
        // "DYNAMIC" picks the default product group array; any other key picks the station table
        // array.
        productGroupsResId = if ("DYNAMIC" == productFilterDataKey) {
            R.array.haf_prodgroups_default
        } else {
            R.array.haf_prodgroups_stationtable_result
        }
        // Asks for the last known position once; the callback emits the point, or null when none
        // is available, and also hands the point to the shared header model.
        currentPosition = liveData {
            SimpleCurrentPositionResolver(application).getLastPosition { positioning: GeoPositioning? ->
                viewModelScope.launch {
                    var point: GeoPoint? = null
                    positioning?.getPoint()?.let { p ->
                        stationProvider.setGeoPoint(p)
                        point = p;
                    }

                    emit(point);
                }
            }
        }
        // Recomputes whenever departures or loading changes and returns the same stationProvider
        // object each time after changing it in place, so observers get the shared instance. The
        // header is hidden on the INFO tab.
        stationTableResult = multiMapLiveData(departures, loading) { list: DepartureList?, isLoading: Boolean? ->
            stationProvider.setStationBoard(list)
            // A dummy location is replaced by the stop of the first departure, which also
            // makes hasStations true.
            if (stationProvider.location.type == Location.TYP_DUMMY && list != null && list.size() > 0) {
                stationProvider.updateLocation(list[0].firstStop.location)
            }
            stationProvider.setHeaderVisible(activeTab.getValue() != EventType2.INFO)
            stationProvider
        }
        // Stays false while the header still holds a dummy location.
        hasStations = stationTableResult.map { header: LocationFlyoutBase -> header.location.type != Location.TYP_DUMMY }
        // Only the departure request feeds the option description; the value is null while no
        // departure view model or request parameters exist.
        val descriptionProvider = departureRequest.map { viewModel: StationTableViewModel? ->
            viewModel?.requestParams?.let { StationTableOptionDescriptionProvider(application, it) }
        }
        optionDescription = descriptionProvider.map { provider: StationTableOptionDescriptionProvider? ->
            OptionDescriptionView.getDescriptionText(provider, application.resources)
        }
        noOptions = descriptionProvider.map { provider: StationTableOptionDescriptionProvider? ->
            OptionDescriptionView.getDescriptionVisibility(provider) == View.VISIBLE
        }
    }

    /**
     * Returns null without a reference stop. An empty string from getStopTime counts as no time:
     * with both times the text reads "arrival, departure" joined by ", ", with one time only that
     * part, and with neither the pass-through text.
     */
    fun describeTimes(context: Context): String? {
        val referenceStop = requestParams.referenceStop
        if (referenceStop == null) {
            return null
        }
        val sb = StringBuilder()
        val arrTime = StringUtils.getStopTime(context, referenceStop.arrivalTime, false)
        val depTime = StringUtils.getStopTime(context, referenceStop.departureTime, false)
        if (arrTime.length > 0) {
            sb.append(context.getString(R.string.haf_stationtable_journey_arr_time, arrTime))
        }
        if (depTime.length > 0) {
            if (sb.length > 0) {
                sb.append(", ")
            }
            sb.append(context.getString(R.string.haf_stationtable_journey_dep_time, depTime))
        }
        if (sb.length == 0) {
            sb.append(context.getString(R.string.haf_stationtable_journey_pass_through))
        }
        return sb.toString()
    }

    fun loadCurrentLocation() {
        // Main.immediate lets loading flip at once when called on the main thread. Each change of
        // loading recomputes stationTableResult. When the fetch yields null, currentLocation and
        // the header keep their old location, and loading is reset either way.
        viewModelScope.launch(context = Dispatchers.Main.immediate) {
            loading.setValue(true)
            val location = LocationLoader.fetchLocation(getApplication<Application>(), currentLocation).getOrNull()
            if (location != null) {
                currentLocation = location
                stationProvider.updateLocation(location)
            }
            loading.setValue(false)
        }
    }

    fun setRequestParams(requestParams: PossibleDestinationsRequest) {
        val application = getApplication<Application>()
        // The new model shares this model's scope, productClasses, selectedPosition,
        // countdownEnabled and offlineOnly. Setting it replaces the previous request of that
        // direction, so the departures switchMap drops the old products source.
        val viewModel = StationTableViewModel(requestParams, application, viewModelScope, productClasses, selectedPosition, countdownEnabled, offlineOnly)
        if (requestParams.isDepart) {
            departureRequest.setValue(viewModel)
        } else {
            arrivalRequest.setValue(viewModel)
        }
    }

    fun setActiveTab(activeTab: EventType2) {
        this.activeTab.setValue(activeTab)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition.setValue(position)
    }

    /**
     * Uses the same routing as setRequestParams: true gives the departure request, false the
     * arrival request.
     */
    fun requestLiveData(z: Boolean): MutableLiveData<StationTableViewModel> {
        return if (z) departureRequest else arrivalRequest
    }

    fun setCountdownMode(enabled: Boolean) {
        // Writes into whichever LiveData init chose, either the bundle-backed one or the
        // preference-backed one.
        countdownMode.value = enabled
    }

    fun setGrouped(enabled: Boolean) {
        groupedEnabled.value = enabled
    }

    fun setReloadTrigger(value: Boolean) {
        reloadTrigger.setValue(value)
    }

    companion object {
        /**
         * These settings are read once, when the companion object is first used.
         */
        val productFilterTypeKey = MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE")
        val productFilterDataKey = MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_DATA")
        val isLiveMapCommandEnabled = MainConfig.getInstance().getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false)

        /**
         * On the first call the scope name is stored in the screen's arguments, so later calls
         * with the same arguments resolve the same store. The factory passes that Bundle to the
         * constructor, but ViewModelProvider returns an instance already held in the store, and
         * its Bundle then goes unused.
         */
        @JvmStatic
        fun create(activity: FragmentActivity, screen: BaseScreenFragment): StationTableViewModel2 {
            val bundle = screen.requireArguments()
            var scopeName = bundle.getString("ScopedViewModels.scopeName")
            if (scopeName == null) {
                scopeName = ViewModelResolver.fragmentKey(screen)
                bundle.putString("ScopedViewModels.scopeName", scopeName)
            }

            val store = ViewModelResolver.scopedStore(activity, screen, scopeName)
            val application = activity.application
            val factory = BundledAndroidViewModelFactory(application, bundle)
            return ViewModelProvider(store, factory).get(StationTableViewModel2::class.java)
        }
    }
}
