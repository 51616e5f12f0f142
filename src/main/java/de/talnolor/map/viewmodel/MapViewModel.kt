/*
 * Holds the state of one map screen as LiveData and StateFlows that MapScreen observes:
 * configuration, camera requests, selection and flyout, map data, hints and button visibility.
 * forBundle picks the store and the key from the screen's arguments, so screens can share one
 * model or keep their own, and a host can fill it before the screen shows. Map data is loaded
 * asynchronously per origin into mapDataSetFlow, and the screen diffs each new set onto the
 * component. Most setters call setValue and so must run on the main thread; the hint, message and
 * journey marker methods post instead.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import android.os.Bundle
import android.view.GestureDetector
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.core.AnimatorFactory
import app.core.PlaceSearchSource
import app.core.AnimatorPair
import app.core.CompassMode
import app.core.Connection
import app.core.ConnectionJourneyFilter
import app.core.FlyoutConfig
import app.core.JourneyRequest
import app.core.MapHintKey
import app.core.MapHintWithAction
import de.talnolor.data.TalnolorDataTypes
import app.core.FollowMode
import app.core.LiveMapState
import app.core.MapDataHolder
import app.core.MapDataKey
import app.core.MapDataStyling
import app.core.MapLoader
import app.core.MapLocationRequest
import app.core.MobilityMapState
import app.core.PositionMarker
import app.core.TrackingMode
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import android.graphics.Rect
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapLine
import de.talnolor.data.history.SmartLocation
import app.core.EventSearchResult
import app.core.MapLocationItem2
import app.core.JourneyStopItem
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.utils.geoRect
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * State of one map screen: its configuration, camera, selection, flyout, the data shown on the
 * map (connections, journeys, locations) and the map buttons. Obtained per screen through
 * [forScreen], so callers can fill it before the screen is shown.
 */
open class MapViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives a location the user picked as start or destination from a map flyout.
     */
    interface MapCallback {
        /**
         * Reached through showStartLocation and showTargetLocation; a host's mapCallback is used
         * before the screen's fallbackCallback.
         */
        fun onStart(location: Location)
        fun onTarget(location: Location)
    }

    /**
     * Saves the mobility map settings whenever they change, if the configuration allows it.
     */
    class MapStateLiveData(private val model: MapViewModel) : MutableLiveData<MobilityMapState?>() {
        /**
         * Persists before storing, null included, when the configuration asks for it. A value set
         * before any configuration is loaded is not saved. postValue also ends up here on the main
         * thread.
         */
        override fun setValue(value: MobilityMapState?) {
            val config = model.mapConfiguration.value
            if (config != null && config.saveSettingsPersistent) {
                MobilityMapState.save(config, value)
            }
            super.setValue(value)
        }
    }

    /**
     * Empty until setConfiguration runs, which compares against it to skip reloading.
     */
    var configName: String = ""
        private set

    val mapConfiguration = MutableLiveData<MapConfiguration?>()
    val liveMapState: MutableLiveData<LiveMapState?> = SettingsSavingLiveData(this)
    val mobilityMapState = MapStateLiveData(this)

    // camera
    val zoomLevel = MutableLiveData<Float>()
    /** The part of the map currently visible. */
    val boundingBox = MutableLiveData<GeoRect?>()
    /** The area the map is restricted to by its configuration. */
    val boundingBoxLive = MutableLiveData<GeoRect?>()
    /**
     * Each camera change wrapped in an Event; besides the screen's use it feeds followMode.
     */
    val cameraEvents = MutableLiveData<Event<CameraEvent>>()
    /**
     * Null until the first zoom request; MapScreen.onMapReady checks this before its own initial
     * zoom.
     */
    val zoomEvents = MutableLiveData<Event<ZoomPositionBuilder>>()
    val moveCameraEvents = MutableLiveData<Event<MapLocationRequest>>()
    /** Follows the selected journey's vehicle unless the user moved the camera since (see [CameraModeResolver]). */
    val followMode = MediatorLiveData<FollowMode>().apply { value = FollowMode.NONE }
    val bearingMode = MutableLiveData(BearingUpdateMode.REGULAR)
    @JvmField
    val activeCompass = MutableLiveData(CompassMode.REGULAR)
    @JvmField
    val positionMarker = MutableLiveData(PositionMarker(0, 0))
    val trackingMode = MutableLiveData(TrackingMode.FREE)
    val followingOwnLocation = MutableLiveData(false)
    val mapPaddingLive = MutableLiveData(0f)
    val bottomOffset = MutableLiveData(0)
    @JvmField
    val cameraTarget = MutableLiveData<Any?>()

    // selection and flyout
    val selection: MutableLiveData<MapLocationRequest?> = SelectionLiveData(this)
    /**
     * Follows selection and is null when nothing is selected. Like any mapped LiveData, it updates
     * only while observed.
     */
    val selectedLocation: LiveData<Location?> = Transformations.map(selection) { it?.location }
    val selectedLocationLive = MutableLiveData<Event<Location?>>()
    val geoEvents = MutableLiveData<Event<GeoEvent>>()
    val flyout: MutableLiveData<FlyoutConfig?> = FlyoutStateLiveData(this)
    /** The flyout shown when no other flyout is requested (e.g. the planner flyout). */
    var defaultFlyout: FlyoutConfig? = null
    @JvmField
    val flyoutExpandRequest = MutableLiveData<Event<Unit>>()
    @JvmField
    val flyoutCollapseRequest = MutableLiveData<Event<Unit>>()
    val busyLive = MutableLiveData(false)
    /**
     * Set by a host. While it is null, start and target picks go to fallbackCallback, which
     * MapScreen installs.
     */
    @JvmField
    var mapCallback: MapCallback? = null
    @JvmField
    var fallbackCallback: MapCallback? = null
    @JvmField
    var locationSet = false

    // location picking (expanding map of the planner)
    val pickedLocation = MutableLiveData<Location?>()
    val centerMarkerEnabled = MutableLiveData(false)
    val centerMarkerVisible = MutableLiveData(false)
    val expandingEnabled = MutableLiveData(true)
    val mapExpanded = MutableLiveData(false)
    val collapseWhenEmpty = MutableLiveData(false)
    val applyMapStateEvent = MutableLiveData<Event<Boolean>>()
    val animatorPairs = MutableLiveData<List<AnimatorPair>>(emptyList())
    @JvmField
    val showCrosshair = MutableLiveData(false)
    @JvmField
    val touchEventLive = MutableLiveData<GestureDetector?>()
    @JvmField
    val sheetEvent = MutableLiveData<Event<Boolean>>()
    val loading = MutableLiveData(false)

    // preview maps
    @JvmField
    val previewPointLive = MutableLiveData<GeoPoint?>()
    val previewDescription = MutableLiveData<String?>()
    @JvmField
    val previewClickEvent = MutableLiveData<Event<Unit>>()
    @JvmField
    val visibleLive = MutableLiveData(true)

    // map data
    val mapDataSetFlow = MutableStateFlow<Set<MapDataHolder>>(emptySet())
    @Suppress("PropertyName")
    internal val _pendingMapDataObjects = mutableMapOf<Any, Job>()
    private val pendingMapData = MutableLiveData<List<Any>>(emptyList())
    val connectionJourneyFilter: LiveData<ConnectionJourneyFilter>
    val journeyDataLive = MutableLiveData<String?>()
    val journeyLive = MutableLiveData(false)
    /** The live map's journeys in the visible area, keyed by journey id. */
    val markerUpdateLive = MutableLiveData<Map<String, Journey?>>()
    /** Whether the station filter button of a location flyout is active. */
    val selectedIndexLive = MutableLiveData<Boolean?>()
    /** Minutes from now of the traffic layer's time; -1 hides the traffic tiles. */
    val trafficTimeOffset = MutableLiveData(0)
    /** The stop the live map shows vehicles of only, if any. */
    val stationFilterLocation = MutableLiveData<Location?>()
    val listFlyoutEnabled = MutableLiveData<String?>()
    val haitiLayerSet = MutableStateFlow<Set<BaseHaitiLayer>>(emptySet())
    val serviceAreas = MutableLiveData<List<MapGeometry>>(emptyList())
    val settingsVisible = MutableLiveData(false)
    val tileLayerEnabled = MutableLiveData(true)
    val requestOptions = MutableLiveData<JourneyRequest?>()
    @JvmField
    val productFilter = MutableLiveData<Int?>()
    @JvmField
    val resetSelectionEvent = MutableLiveData<Any?>()

    // map state and visibility of the map buttons
    val mapVisibleLive = MutableLiveData(false)
    val mapReadyLive = MutableLiveData(false)
    val trackingEnabledLive = MutableLiveData(true)
    @JvmField
    val mapHintVisible = MutableLiveData(false)
    val messages = MutableLiveData<Event<Int>>()
    val locationSearchVisible = MediatorLiveData<Boolean>()
    val settingsScreenVisible = MediatorLiveData<Boolean>()
    val liveMapButtonVisible = MediatorLiveData<Boolean>()
    @JvmField
    val tripSearchClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val arrowClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val listFlyoutClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val sideDrawerClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val settingsClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val bookTaxiClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val qrCodeClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val mapModeClicked = MutableLiveData<Event<Unit>>()
    @JvmField
    val currentPositionClicked = MutableLiveData<Event<View?>>()

    init {
        // Fed by a coroutine in viewModelScope that collects MapSelectionFlow over mapDataSetFlow,
        // so it keeps updating until the model is cleared.
        connectionJourneyFilter = MediatorLiveData<ConnectionJourneyFilter>().also { filter ->
            viewModelScope.launch {
                MapSelectionFlow(mapDataSetFlow, this@MapViewModel).collect { filter.value = it }
            }
        }
        // These mediators recompute through their updaters when any listed source changes.
        // MediatorLiveData observes its sources only while it has an active observer, so the flags
        // are stale until observed.
        val locationSearchUpdater = LocationSearchEnabledUpdater(locationSearchVisible, this)
        locationSearchVisible.addSource(mapConfiguration) { locationSearchUpdater() }
        locationSearchVisible.addSource(mapVisibleLive) { locationSearchUpdater() }
        locationSearchVisible.addSource(mapReadyLive) { locationSearchUpdater() }
        val settingsUpdater = SettingsScreenEnabledUpdater(settingsScreenVisible, this)
        settingsScreenVisible.addSource(mapConfiguration) { settingsUpdater() }
        settingsScreenVisible.addSource(mapVisibleLive) { settingsUpdater() }
        settingsScreenVisible.addSource(trackingEnabledLive) { settingsUpdater() }
        val liveMapButtonUpdater = LiveMapButtonUpdater(liveMapButtonVisible)
        // A null configuration is skipped here; each connection journey filter goes to a second
        // updater writing the same mediator.
        liveMapButtonVisible.addSource(mapConfiguration) { it?.let(liveMapButtonUpdater) }
        val liveMapFilterUpdater = LiveMapFilterUpdater(liveMapButtonVisible, this)
        liveMapButtonVisible.addSource(connectionJourneyFilter) { liveMapFilterUpdater(it) }
        // While the camera follows a vehicle, its own moves start no load (LiveMapController2.refreshIfNeeded); the 10 s refresh goes on
        val followModeUpdater = { _: Any? ->
            followMode.value = CameraModeResolver(cameraEvents.value, journeyDataLive.value, null)
            trackingMode.value = if (followMode.value == FollowMode.FOLLOW) TrackingMode.FOLLOW else TrackingMode.FREE
        }
        // Recomputed on every camera event and journey data change, but only while followMode is
        // observed; trackingMode is FOLLOW exactly when followMode is FOLLOW.
        followMode.addSource(cameraEvents, followModeUpdater)
        followMode.addSource(journeyDataLive, followModeUpdater)
    }

    /**
     * Loads the configuration named [name] (once per model) together with the saved live map and
     * mobility map settings.
     */
    fun setConfiguration(name: String) {
        // Both forBundle and MapScreen.onCreate call this; the early return makes the second call
        // free.
        if (name == configName && mapConfiguration.value != null) return
        configName = name
        val config = MapLoader.getMapConfiguration(getApplication(), name)
        mapConfiguration.value = config
        // Prefers the maximum box and falls back to the initial one.
        boundingBoxLive.value = config.boundingBoxMax.geoRect ?: config.boundingBox.geoRect
        liveMapState.value = LiveMapState.LiveMapStateFactory.fromConfiguration(config)
        // Loaded after mapConfiguration is set, so MapStateLiveData can see whether to write it
        // back through save.
        mobilityMapState.value = MobilityMapState.load(config)
    }

    val isLoading: Boolean
        get() = loading.value == true

    fun isRotationEnabled() = mapConfiguration.value?.isRotationEnabled == true

    fun isTiltEnabled() = mapConfiguration.value?.isTiltEnabled == true

    fun getMapModes(): List<MapMode> = mapConfiguration.value?.mapModes.orEmpty()

    fun applyMapMode(mode: MapMode) {
        // Does nothing until a mobility state is loaded. The copy goes through MapStateLiveData,
        // so it is saved when the configuration persists settings.
        mobilityMapState.value?.let { mobilityMapState.value = it.copy(currentMode = mode) }
    }

    fun setMapPaddingTop(padding: Int) {
        // Only mapPaddingLive changes; the padding MapScreen applies to the component comes from
        // mapPadding().
        mapPaddingLive.value = padding.toFloat()
    }

    /**
     * Starts as an empty Rect, so the screen's first padding is zero plus its top padding and
     * minimum bottom padding.
     */
    private val mapPaddingRect = MutableLiveData(Rect())

    /** The padding the map keeps free for views laid over it (left, top, right, bottom). */
    fun mapPadding(): LiveData<Rect> = mapPaddingRect

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapPaddingRect.value = Rect(left, top, right, bottom)
    }

    /** Whether the screen's flyout takes the picked locations (the trip search of the configuration is on). */
    fun flyoutEnabled(): LiveData<Boolean> = isTripSearchVisible

    fun setFlyoutState(state: FlyoutConfig?) {
        flyout.value = state
    }

    fun setBottomOffset(offset: Int) {
        bottomOffset.value = offset
    }

    fun setMapSize(icon: Int, accuracyColor: Int) {
        positionMarker.value = PositionMarker(icon, accuracyColor)
    }

    fun setBearingMode(mode: BearingUpdateMode) {
        bearingMode.value = mode
    }

    /** Shows or hides the walk circles. */
    fun setZoomLocked(enabled: Boolean) {
        mobilityMapState.value?.let { mobilityMapState.value = it.copy(walkCirclesEnabled = enabled) }
    }

    // visibility of the map buttons

    private fun configFlag(flag: (MapConfiguration) -> Boolean): LiveData<Boolean> =
        Transformations.map(mapConfiguration) { it != null && flag(it) }

    /**
     * A null configuration gives false. Each flag is a mapped LiveData, recomputed only while
     * observed.
     */
    val isCurrentPositionVisible: LiveData<Boolean> = configFlag { it.isCurrentPositionEnabled }
    val isBoundingBoxVisible: LiveData<Boolean> = configFlag { it.isShowBoundingBoxEnabled }
    val isListFlyoutVisible: LiveData<Boolean> = configFlag { it.isShowListFlyoutEnabled }
    val isTripSearchVisible: LiveData<Boolean> = configFlag { it.isTripSearchEnabled }
    val isBookTaxiVisible: LiveData<Boolean> = configFlag { it.isBookTaxiEnabled }
    val isQrCodeVisible: LiveData<Boolean> = configFlag { it.isQrCodeEnabled }
    val isSideDrawerVisible: LiveData<Boolean> = MutableLiveData(false)
    val isSettingsVisible: LiveData<Boolean> get() = settingsScreenVisible
    val isLocationSearchVisible: LiveData<Boolean> get() = locationSearchVisible
    /**
     * Example: two map modes, or one mode with the material switcher on, show the button; a single
     * mode without the switcher hides it.
     */
    val mapModeVisible: LiveData<Boolean> = configFlag { it.mapModes.size > 1 || it.isMaterialSwitcherEnabled }

    /** Switches the live map on or off. */
    fun setSettingsVisible(visible: Boolean) {
        liveMapState.value?.let { liveMapState.value = it.copy(enabled = visible) }
    }

    fun setSettingsFlag(visible: Boolean) {
        settingsVisible.value = visible
    }

    // messages

    /** Hints the screen shows; a hint with an action runs the action while it is shown. */
    val hints = MutableLiveData<Event<MapHintKey>>()

    /**
     * Resolved at once with the application context, so the hint carries the text rather than the
     * id.
     */
    private fun text(messageId: Int) = getApplication<Application>().getString(messageId)

    fun showMessage(messageId: Int, task: Runnable) {
        // postValue lets background threads call this. Several posts before the main thread runs
        // deliver only the last one.
        hints.postValue(Event(MapHintWithAction(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, text(messageId), task)))
    }

    fun showMessageWithListener(messageId: Int, task: Runnable) = showMessage(messageId, task)

    fun showHint(messageId: Int, type: TalnolorDataTypes.MapHintType) {
        hints.postValue(Event(MapHintKey(type, text(messageId))))
    }

    fun postMessage(messageId: Int) {
        // Also posted, with the same rule that only the last of several quick posts arrives.
        messages.postValue(Event(messageId))
    }

    fun postMessageById(messageId: Int) = postMessage(messageId)

    fun showProgress() {
        loading.value = true
    }

    fun setBusy(busy: Boolean) {
        busyLive.value = busy
    }

    fun setPreviewDescription(description: String?) {
        previewDescription.value = description
    }

    fun setPreviewPoint(point: GeoPoint?) {
        previewPointLive.value = point
    }

    fun clearPreview() {
        previewPointLive.value = null
    }

    // camera

    fun zoomTo(builder: ZoomPositionBuilder) {
        // Every zoom overload ends here, and the screen hands the builder to the component.
        zoomEvents.value = Event(builder)
    }

    fun zoomTo(point: GeoPoint) = zoomTo(ZoomPositionBuilder().setBoundsValue(point).setIsAnimated(true))

    fun zoom(builder: ZoomPositionBuilder) = zoomTo(builder)

    @JvmOverloads
    fun zoom(mapData: MapData, animated: Boolean = true) = zoomToMapData(mapData, animated)

    fun zoomToMapData(mapData: MapData?, animated: Boolean) {
        // Collects the geo points of all located entries plus every point of the line shapes.
        // Example: two stations and a three-point line give five points to fit. With none,
        // including null data, nothing happens.
        val points = mapData?.let { data ->
            data.locations.mapNotNull { it.location.geoPoint } + data.mapShapes.filterIsInstance<MapLine>().flatMap { it.lineAsList }
        }.orEmpty()
        if (points.isNotEmpty()) {
            zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()).setZoomValue(null).setIsAnimated(animated))
        }
    }

    /**
     * Zooms to the area the map configuration restricts the map to.
     */
    fun zoomToBounds() {
        // Does nothing while setConfiguration has not set a box.
        boundingBoxLive.value?.let {
            zoomTo(ZoomPositionBuilder().setBoundsValue(it.lowerLeft, it.upperRight).setZoomValue(null).setIsAnimated(true))
        }
    }

    @JvmOverloads
    fun moveCamera(location: Location, zoom: Float = -1f, animated: Boolean = true) {
        // The request is not selected, so no flyout opens. The default zoom of -1 reaches the
        // component as null.
        moveCameraEvents.value = Event(MapLocationRequest(zoom, location, null, false, false, animated))
    }

    fun moveCamera(builder: ZoomPositionBuilder) = zoomTo(builder)

    fun notifyCameraMoved() {
        pickedLocation.value?.let { }
    }

    /**
     * Called by the screen for each camera change of the map component.
     */
    fun onCameraChanged(event: CameraEvent) {
        // zoomLevel is written only when the zoom changes, so its observers do not fire on pure
        // pans. The event itself is always published.
        event.zoom?.let { if (it != zoomLevel.value) zoomLevel.value = it }
        cameraEvents.value = Event(event)
    }

    /**
     * The own position button: zooms to the current position.
     */
    fun postView(view: View?) {
        currentPositionClicked.value = Event(view)
    }

    // selection

    @JvmOverloads
    fun select(location: Location?, selected: Boolean = true, animated: Boolean = false, zoom: Boolean = true) {
        // Example: at zoomLevel 12 the selection zooms to 16 (ZOOM_SELECTION), at 17.5 it stays at
        // 17.5, and with no zoom known -1 is raised to 16. zoom false gives -1, which the screen
        // treats as no camera move.
        select(location, selected, animated, if (zoom) (zoomLevel.value ?: -1f).coerceAtLeast(ZOOM_SELECTION) else -1f)
    }

    fun select(location: Location?, selected: Boolean, animated: Boolean, zoom: Float) {
        // A null location clears the selection, which makes the screen close a location flyout.
        selection.value = location?.let { MapLocationRequest(zoom, it, null, false, selected, animated) }
    }

    fun select(params: LocationParams, fromMap: Boolean) {
        // Always selected and animated, with zoom -1, so the flyout opens without moving the
        // camera.
        selection.value = MapLocationRequest(-1f, params.location, params, fromMap, true, true)
    }

    fun selectWithZoom(location: Location?, animated: Boolean) = select(location, true, animated, true)

    fun selectLocation(location: Location?) = select(location, true, false, false)

    @JvmOverloads
    fun setLocation(location: Location?, animated: Boolean = false) = select(location, true, animated, true)

    fun resetSelection() {
        selection.value = null
    }

    fun reset() {
        // The picked location is cleared before the selection.
        pickedLocation.value = null
        selection.value = null
    }

    fun selectJourney(journey: Journey?) {
        // Only records whether a journey is set; the journey itself is not stored.
        journeyLive.value = journey != null
    }

    fun showJourney(journey: Journey) = selectJourney(journey)

    fun resetJourneyTracking() = selectJourney(null)

    fun cancelLoading() {
        loading.value = false
    }

    /** Shows or hides the traffic tile layer. */
    fun setTrafficEnabled(enabled: Boolean) {
        tileLayerEnabled.value = enabled
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabledLive.value = enabled
    }

    fun setJourney(journey: MatchingJourney?) {
        // journeyDataLive is a source of followMode, so setting or clearing a journey recomputes
        // the follow state.
        journeyDataLive.value = journey?.handle?.data
        journeyLive.value = journey != null
    }

    /** Asks the screen to open the details of [journey]. */
    val journeyDetailsEvent = MutableLiveData<Event<Journey>>()

    fun showJourneyDetails(journey: Journey) {
        journeyDetailsEvent.value = Event(journey)
    }

    fun showFlyout(flyout: MapFlyout?) {
        // Each call makes a new FlyoutConfig. null hides the flyout, as applyFlyoutState treats a
        // null config.
        this.flyout.value = flyout?.let { FlyoutConfig(it) }
    }

    /**
     * The shown flyout; MapScreen checks it for a location flyout before closing or replacing it.
     */
    val flyoutValue: MapFlyout?
        get() = flyout.value?.flyoutViewProvider

    fun showStartLocation(location: Location) {
        (mapCallback ?: fallbackCallback)?.onStart(location)
    }

    fun showTargetLocation(location: Location) {
        (mapCallback ?: fallbackCallback)?.onTarget(location)
    }

    fun setMapCallback(callback: MapCallback?) {
        mapCallback = callback
    }

    // location picking

    fun pickLocation(location: Location?) {
        pickedLocation.value = location
    }

    fun cancelLocationPicking() {
        pickedLocation.value = null
    }

    fun setCrosshairEnabled(enabled: Boolean) {
        // Enabling also makes the marker visible, and disabling hides it.
        centerMarkerEnabled.value = enabled
        centerMarkerVisible.value = enabled
    }

    fun setMapExpanded(expanded: Boolean) {
        mapExpanded.value = expanded
    }

    fun onMapShown() {
        mapVisibleLive.value = true
    }

    fun addExpandAnimation(first: AnimatorFactory, second: AnimatorFactory) {
        // Appends to the list; clearExpandAnimations empties it.
        animatorPairs.value = animatorPairs.value.orEmpty() + AnimatorPair(first, second)
    }

    fun clearExpandAnimations() {
        animatorPairs.value = emptyList()
    }

    // map data

    /**
     * Builds the map data of [key]'s origin (a location, connection, journey or map data).
     */
    open suspend fun createMapData(key: MapDataKey): MapData? {
        val app = getApplication<Application>()
        // The branches are tested in order, so SmartLocation is checked before Location. Any
        // origin not listed yields null.
        return when (val origin = key.origin) {
            is MapData -> origin
            is Connection -> MapData.buildDefaultSectionsData(app, origin)
            is Journey -> MapData.buildJourneyData(app, origin, false)
            is SmartLocation -> MapData.loadTakeMeMarker(app, origin, key.styling.locationParamsType)
            is Location -> MapData.ofLocation(origin, key.styling.locationParamsType)
            is EventSearchResult -> MapData.fromEvents(app, origin)
            is MapLocationItem2 -> MapData.from(app, origin)
            else -> null
        }
    }

    private fun load(origin: Any, styling: MapDataStyling?): Deferred<MapData?> {
        val coroutine = LoadMapDataCoroutine(this, origin, styling)
        // The load runs through LoadMapDataCoroutine in viewModelScope, so clearing the model ends
        // it. The deferred is kept under its origin for removeFromMap.
        return viewModelScope.async { coroutine.load(this) }.also { _pendingMapDataObjects[origin] = it }
    }

    @JvmOverloads
    fun addToMap(origin: Any, styling: MapDataStyling? = null): Deferred<MapData?> = load(origin, styling)

    /**
     * A null origin starts nothing and returns null.
     */
    @JvmOverloads
    fun addToMapAsync(origin: Any?, styling: MapDataStyling? = null): Deferred<MapData?>? = origin?.let { load(it, styling) }

    fun addJourney(journey: Journey, styling: MapDataStyling) = addToMap(journey, styling)

    fun removeJourney(journey: Journey, styling: MapDataStyling) = removeFromMap(journey, styling)

    @JvmOverloads
    fun removeFromMap(origin: Any?, styling: MapDataStyling? = null) {
        origin ?: return
        // The pending load is cancelled whatever the styling. The filter then drops holders of the
        // origin, only those with the given styling, or all of them for null. Example: a journey
        // added with styles s1 and s2 and removed with s1 keeps the s2 entry.
        _pendingMapDataObjects.remove(origin)?.cancel()
        mapDataSetFlow.value = mapDataSetFlow.value.filterNot {
            it.key.origin == origin && (styling == null || it.key.styling == styling)
        }.toSet()
    }

    /** Replaces the map data of [origin] by [update] of it. */
    fun updateMapData(update: (MapData) -> MapData, origin: Any) {
        // When update returns data unequal to the old, the screen's diff removes the old data and
        // adds the new.
        mapDataSetFlow.value = mapDataSetFlow.value.map {
            if (it.key.origin == origin) it.copy(mapData = update(it.mapData)) else it
        }.toSet()
    }

    fun showMapData(mapData: MapData, zoom: Boolean) {
        // The zoom uses the given data at once and does not wait for the load.
        addToMap(mapData)
        if (zoom) zoomToMapData(mapData, true)
    }

    /** Zooms to [section] of a connection: its route, else its first and last stop. */
    fun zoomToSection(section: JourneyStopItem?) = showConnectionSection(section, true, null)

    fun showConnectionSection(section: JourneyStopItem?, animated: Boolean, padding: Int?) {
        // Uses the route's points with nulls dropped. Without a route, or with no points in it, it
        // uses whichever of the from and to stop points exist. Example: no route and a to-stop
        // without coordinates zooms to the from-stop alone.
        val points = section?.let { s ->
            s.route?.points?.filterNotNull()?.takeIf { it.isNotEmpty() }
                ?: listOfNotNull(s.fromStop?.location?.geoPoint, s.toStop?.location?.geoPoint)
        }.orEmpty()
        if (points.isNotEmpty()) {
            zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()).setZoomValue(null).setPadding(padding).setIsAnimated(animated))
        }
    }

    fun setConnection(connection: Connection?) {
        // Removes every connection already in the set, then starts loading the new one; null only
        // clears.
        mapDataSetFlow.value.filter { it.key.origin is Connection }.forEach { removeFromMap(it.key.origin) }
        connection?.let { addToMap(it) }
    }

    fun clearConnection() = setConnection(null)

    /** The connection last put on the map, as its map data holder. */
    val selectedConnection: LiveData<MapDataHolder?> =
        mapDataSetFlow.map { set -> set.lastOrNull { it.key.origin is Connection } }.asLiveData()

    /** The place search result (such as the events) shown on the map, if any. */
    val detailedMapFlyout: PlaceSearchSource?
        get() = mapDataSetFlow.value.firstNotNullOfOrNull { it.key.origin as? PlaceSearchSource }

    fun mapData(): Flow<List<MapData>> = mapDataSetFlow.map { set -> set.map { it.mapData } }

    fun addHaitiLayer(layer: BaseHaitiLayer) {
        // Each change sets a new immutable set. Adding a layer already present gives an equal set,
        // which the StateFlow does not emit again.
        haitiLayerSet.value = haitiLayerSet.value + layer
    }

    fun removeHaitiLayer(layer: BaseHaitiLayer) {
        haitiLayerSet.value = haitiLayerSet.value - layer
    }

    fun clearHaitiLayers() {
        haitiLayerSet.value = emptySet()
    }

    fun setServiceArea(areas: List<MapGeometry>) {
        serviceAreas.value = areas
    }

    fun setProductFilter(productMask: Int) {
        productFilter.value = productMask
    }

    fun setProductMask(productMask: Int) = setProductFilter(productMask)

    // live map and mobility map settings

    fun setLiveMapState(state: LiveMapState?) {
        liveMapState.value = state
    }

    /** Shows or hides the line network layer. */
    fun setLiveMapFlag(enabled: Boolean) {
        liveMapState.value?.let { liveMapState.value = it.copy(lineNetworkLayerEnabled = enabled) }
    }

    /** Shows [journeys] as the live map's vehicles. */
    fun updateJourneys(journeys: Map<String, Journey?>) {
        // Posted, so the live map may call this from a background thread.
        markerUpdateLive.postValue(journeys)
    }

    fun setLiveMapData(journeys: Map<String, Journey?>) = updateJourneys(journeys)

    fun setZugPosMode(mode: de.talnolor.data.TalnolorDataTypes.ZugPosMode) {
        liveMapState.value?.let { liveMapState.value = it.copy(zugPosMode = mode) }
    }

    fun setMobilityMapState(state: MobilityMapState?) {
        mobilityMapState.value = state
    }

    companion object {
        /**
         * Both must equal MapScreen.ARG_VIEWMODEL_SCOPE and ARG_CONFIG_NAME, which screens write
         * into their arguments.
         */
        private const val SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"
        private const val CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        /**
         * The smallest zoom a zooming selection uses; see select.
         */
        const val ZOOM_SELECTION = 16f
        /**
         * Maps the arguments Bundle a host registered to the host's own store. Keys are weak and
         * values are weak references, so neither side is kept alive here.
         */
        private val owners = java.util.WeakHashMap<Bundle, java.lang.ref.WeakReference<ViewModelStoreOwner>>()

        /**
         * The model of [screen], kept by [owner] (by default the activity) under the screen's
         * view model scope, so it outlives the screen's view and can be filled before it is shown.
         */
        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: FragmentActivity, screen: Fragment, owner: ViewModelStoreOwner = activity): MapViewModel =
            forBundle(activity, screen.arguments ?: Bundle(), owner)

        @JvmStatic
        @JvmOverloads
        fun forBundle(activity: FragmentActivity, arguments: Bundle, owner: ViewModelStoreOwner = activity): MapViewModel {
            // Order of choice: the scope argument, then the config name, then "default". For
            // example, buildArguments("x") gives scope "x".
            val scope = arguments.getString(SCOPE) ?: arguments.getString(CONFIG_NAME) ?: "default"
            // a host that keeps its map screen's model itself (e.g. a preview) shares it with the screen
            val store = if (owner !== activity) owner.also { owners[arguments] = java.lang.ref.WeakReference(it) }
                else owners[arguments]?.get() ?: activity
            // ViewModelProvider.get returns the model already stored under the scope key, or
            // creates one with the Android factory. Screens with the same scope in the same store
            // therefore share it. A screen asking with the activity gets a host's store instead if
            // that host registered these same arguments and is still alive.
            val model = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
                .get(scope, MapViewModel::class.java)
            // setConfiguration skips the load when this name is already loaded.
            arguments.getString(CONFIG_NAME)?.let { model.setConfiguration(it) }
            return model
        }

        @JvmStatic
        fun newInstance(activity: FragmentActivity, screen: Fragment): MapViewModel = forScreen(activity, screen)
    }
}
