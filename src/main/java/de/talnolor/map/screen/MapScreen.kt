/*
 * Hosts a map component in a fragment and wires it to a MapViewModel, which it fetches from a
 * ViewModelStore under the screen's scope argument. onCreate fetches the model and loads the
 * configuration named in the arguments, and onCreateView inflates the layout and adds the overlay
 * content. onViewCreated fetches the model again and calls showMapFragment, which creates or
 * reuses the map fragment and observes the model with the view's lifecycle. Map events flow back
 * into the model, which drives the camera, selection, flyout, hints and map data. onDestroyView
 * detaches all of this again.
 */
package de.talnolor.map.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.core.BaseScreenFragment
import app.core.ConnectionRequestStore
import app.core.CurrentPositionHandler
import app.core.FlyoutConfig
import app.core.LiveMapController
import app.core.LiveMapController2
import app.core.LocationFlyout
import app.core.JourneyDetailsScreen
import app.core.FavoriteMapDataProvider
import app.core.LocationListFlyout
import app.core.MapGeometryFlyout
import app.core.MapOverlayFragment
import app.core.MapCameraController
import app.core.MapComponentFactory
import app.core.MapDataHolder
import app.core.MapItemProvider
import app.core.MapLocationRequest
import app.core.MapNotificationView
import app.core.MapHintKey
import app.core.MapHintTaskThread
import app.core.MapHintWithAction
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.ViewUtils
import java.util.concurrent.LinkedBlockingQueue
import app.core.MobilityMapController
import app.core.PlannerScreenLauncher
import app.core.RequestLocationHandler
import app.core.StationSetterListener
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.events.MarkerDragEvent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.utils.geoRect
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.observeContent
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A map screen: shows the map component of the configuration named in the arguments, the map's
 * buttons, notifications and flyout, and binds them to its [MapViewModel].
 */
open class MapScreen : BaseScreenFragment(), MapEventCallback {

    /**
     * Assigned in onCreate and again in onViewCreated; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MapViewModel
        private set

    /** The map component, created when the view is. */
    @JvmField
    var map: MapComponent? = null

    /** Holds the map's notifications (messages, hints). */
    @JvmField
    var notificationView: ViewGroup? = null

    /**
     * Cached by getMapContent, so the same view survives view recreation; onCreateView detaches it
     * from its old parent first.
     */
    private var mapContent: BasicMapContent? = null
    private var flyoutView: Flyout? = null
    private var mobilityMapController: MobilityMapController? = null
    private var liveMapController: LiveMapController? = null
    private var favoriteProvider: FavoriteMapDataProvider? = null
    private var cameraController: MapCameraController? = null
    private var currentPositionHandler: CurrentPositionHandler? = null
    /**
     * The map data this screen has added to the component, so showMapData can diff each new set
     * against it.
     */
    private val shownMapData = mutableSetOf<MapData>()
    /**
     * Hints with actions for the consumer thread; onDestroyView puts the consumer's stop token
     * into it.
     */
    private val taskQueue = LinkedBlockingQueue<MapHintWithAction>()
    /**
     * Created and started on the first hint with an action; reset in onDestroyView so a later view
     * starts a fresh one.
     */
    private var taskConsumer: MapHintTaskThread? = null
    /**
     * Text of the last hint with an action, shown again by showTaskHint while mapHintVisible is
     * true.
     */
    private var taskHintText: String? = null
    /**
     * The running address lookup; pickLocation cancels it before starting another, so at most one
     * runs.
     */
    private var locationJob: Job? = null
    /**
     * The listener this view put into the model, kept so that onDestroyView clears the model's
     * fallbackCallback only while it is still this one.
     */
    private var fallbackListener: StationSetterListener? = null

    /** The screen's flyout view. */
    protected val flyout: Flyout?
        get() = flyoutView

    /** The bottom padding the map keeps at least, e.g. for the content of a flyout. */
    var minBottomPadding = 0

    /** Top padding of the map, e.g. for a status bar the screen is drawn under. */
    open fun getTopPadding(): Int = 0

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) = viewModel.setMapPadding(left, top, right, bottom)

    /** Called once the flyout view is bound to the screen, before it shows a flyout. */
    open fun setupFlyout(mapConfiguration: MapConfiguration, flyout: Flyout) {}

    /**
     * Falls back to "default" when the argument is missing; requireArguments throws
     * IllegalStateException if the screen has no arguments at all.
     */
    val configName: String
        get() = requireArguments().getString(ARG_CONFIG_NAME, "default")

    fun getNotificationView(): ViewGroup = notificationView!!

    /**
     * The view laid over the map with its buttons; subclasses may supply another one.
     */
    open fun getMapContent(): BasicMapContent {
        // The flyout listener and showMapFragment call this again and expect the view added in
        // onCreateView, so an override should return one instance per screen.
        return mapContent ?: DefaultMapContent(requireContext()).also { mapContent = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model lives in a store shared beyond this fragment. setConfiguration returns early
        // for a name that is already loaded, so a recreated screen keeps the model's state.
        viewModel = MapViewModel.forScreen(requireActivity(), this)
        viewModel.setConfiguration(configName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_screen_map, container, false)
        notificationView = view.findViewById(R.id.map_notification_container)
        flyoutView = view.findViewById(R.id.map_flyout)
        val content = getMapContent()
        (content.parent as? ViewGroup)?.removeView(content)
        view.findViewById<ViewGroup>(R.id.map_content_container)!!.addView(content)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the host may have taken the model into its own keeping since onCreate
        viewModel = MapViewModel.forScreen(requireActivity(), this)
        // Without a loaded configuration no map is created and none of the observers below are
        // registered.
        viewModel.mapConfiguration.value?.let { showMapFragment(it) }
    }

    /**
     * Creates the map component for [mapConfiguration] and binds map, content and flyout to the
     * view model.
     */
    open fun showMapFragment(mapConfiguration: MapConfiguration) {
        // If the child fragment manager still holds a map fragment, it is reused. Otherwise the
        // factory creates one and commitNow attaches it synchronously, before the calls below use
        // it.
        val component = childFragmentManager.findFragmentById(R.id.map_fragment_container) as? MapComponent
            ?: MapComponentFactory.getInstance().createMapComponent(requireContext(), mapConfiguration).also {
                childFragmentManager.beginTransaction().replace(R.id.map_fragment_container, it.mapFragment).commitNow()
            }
        // Set before the observers run: moveTo, showMapData and showLocationFlyout all return
        // early while map is null.
        map = component
        component.setMapCallback(this)
        component.setRotationEnabled(mapConfiguration.isRotationEnabled)
        component.setTiltEnabled(mapConfiguration.isTiltEnabled)
        mapConfiguration.boundingBoxMax?.geoRect?.let { component.setMaxBoundingBox(it) }
        mapConfiguration.boundingBox?.geoRect?.let { component.setInitialBoundingBox(it) }
        viewModel.mobilityMapState.value?.let { component.setMapMode(it.currentMode) }

        // Every observer uses the view's lifecycle owner, so observation stops with the view while
        // the model lives on.
        val owner = viewLifecycleOwner
        getMapContent().bind(owner, childFragmentManager, viewModel, viewNavigator)
        flyoutView?.observeHost(this)
        // the bottom buttons keep above the collapsed flyout, as "Back to vehicle" does, so that they take their touches
        flyoutView?.addListener(object : Flyout.FlyoutListenerAdapter() {
            override fun onSlide(flyout: Flyout, state: Flyout.State, contentHeight: Int) {
                // Example: with the flyout collapsed to a 120 px panel, both bottom button groups
                // get translationY -120; CLOSED puts them back at 0. The !! throws if the flyout
                // lacks the slider view.
                val lift = if (state == Flyout.State.CLOSED) 0 else flyout.findViewById<SlidingUpPanelLayout>(R.id.view_flyout_slider)!!.panelHeight
                listOf(R.id.map_buttons_bottom_end, R.id.map_buttons_bottom_start).forEach { getMapContent().findViewById<View>(it)?.translationY = -lift.toFloat() }
            }
        })
        flyoutView?.let { setupFlyout(mapConfiguration, it) }
        // Example: padding (0, 10, 0, 50), a top padding of 24 and a minBottomPadding of 80 give
        // the component (0, 34, 0, 80).
        viewModel.mapPadding().observe(owner) { p ->
            component.setPadding(p.left, p.top + getTopPadding(), p.right, maxOf(p.bottom, minBottomPadding))
        }
        cameraController = MapCameraController(viewModel, component)
        currentPositionHandler = CurrentPositionHandler(requireContext(), viewModel)

        viewModel.zoomEvents.observeEvent(owner) { component.zoom(it) }
        viewModel.moveCameraEvents.observeEvent(owner) { moveTo(it) }
        viewModel.currentPositionClicked.observeEvent(owner) { currentPositionHandler?.onCurrentPositionClicked(it) }
        viewModel.mobilityMapState.observe(owner) { state -> state?.let { component.setMapMode(it.currentMode) } }
        viewModel.bearingMode.observe(owner) { component.setBearingUpdateMode(it) }
        viewModel.positionMarker.observe(owner) { component.setAlternateMyLocationIcon(it.icon, it.accuracyColor) }
        viewModel.messages.observeEvent(owner) { showMessage(it) }
        viewModel.hints.observeEvent(owner) { showHint(it) }
        viewModel.mapHintVisible.observe(owner) { showTaskHint(it == true) }
        // Each selection change goes through onSelectionChanged, which may move the camera and
        // opens or closes the location flyout.
        viewModel.selection.observe(owner) { onSelectionChanged(it) }
        viewModel.flyout.observe(owner) { applyFlyoutState(it) }
        viewModel.mapModeClicked.observeEvent(owner) { showMapOverlay() }
        viewModel.settingsClicked.observeEvent(owner) { showMapOverlay() }
        viewModel.listFlyoutClicked.observeEvent(owner) { showListFlyout() }
        viewModel.journeyDetailsEvent.observeEvent(owner) { viewNavigator.showView(JourneyDetailsScreen.newInstance(it, null), 7) }
        // a flyout's "from here" / "to here" opens the planner with the location as start or destination, unless a host takes it (mapCallback)
        viewModel.fallbackCallback = StationSetterListener({ location, field ->
            RequestLocationHandler(requireContext(), ConnectionRequestStore).onLocationSelected(location, field)
            PlannerScreenLauncher.Builder().show(viewNavigator)
        }).also { fallbackListener = it }
        // A StateFlow hands the collector its current value first, so data added before the view
        // existed is shown at once.
        owner.lifecycleScope.launch {
            viewModel.mapDataSetFlow.collect { set -> showMapData(set) }
        }

        // Mobility items and favorites go straight to the component and not into shownMapData, so
        // showMapData never removes them.
        mobilityMapController = MobilityMapController(viewModel, mapConfiguration).also { controller ->
            controller.observe(requireContext(), owner, { items -> items.forEach(component::addMapData) },
                { items -> items.forEach(component::removeMapData) })
        }
        favoriteProvider = FavoriteMapDataProvider(requireContext(), mapConfiguration, viewModel.boundingBox).also { provider ->
            provider.observe(requireContext(), owner, { items -> items.forEach(component::addMapData) },
                { items -> items.forEach(component::removeMapData) })
        }
        // Live map controllers exist only when the configuration has a live map part; otherwise
        // liveMapController stays null and map and journey clicks skip it.
        if (mapConfiguration.liveMapConfiguration != null) {
            liveMapController = LiveMapController(requireContext(), component, getMapContent(), viewModel, cameraController)
                .also { it.observe(owner) }
            LiveMapController2(requireContext(), viewModel, cameraController).observe(owner)
        }
        onMapConfigured(mapConfiguration)
    }

    /** The map's mode and layer overlay (map mode and settings buttons). */
    private fun showMapOverlay() {
        viewNavigator.showDialog(with(MapOverlayFragment.MapOverlayFragmentFactory) { create() })
    }

    /** The list of the places shown on the map (list button). */
    private fun showListFlyout() {
        val mobility = mobilityMapController ?: return
        val favorites = favoriteProvider ?: return
        viewModel.showFlyout(LocationListFlyout(requireActivity(), viewModel, mobility, favorites))
    }

    /** Called once the map component is set up for [config]. */
    open fun onMapConfigured(config: MapConfiguration) {}

    /** Providers of flyout content for a selected location, asked in order. */
    open fun createFlyoutActions(): List<MapItemProvider> = emptyList()

    open fun onGeoEvent(evt: GeoEvent) {
        viewModel.geoEvents.value = Event(evt)
    }

    private fun moveTo(request: MapLocationRequest) {
        // A location without a geo point is ignored. A negative zoom is passed as null:
        // moveCamera's default of -1f gives null, while 14f stays 14f.
        val point = request.location.geoPoint ?: return
        map?.zoom(ZoomPositionBuilder().setBoundsValue(point).setZoomValue(request.zoom.takeIf { it >= 0 }).setIsAnimated(request.animated))
    }

    private fun showMapData(set: Set<MapDataHolder>) {
        // Returns before the map exists without touching shownMapData. Otherwise it removes only
        // the data that left the set and adds only new data. Example: shown {a, b}, new set {b,
        // c}: a is removed, c is added, and b is left alone.
        val component = map ?: return
        val data = set.map { it.mapData }.toSet()
        (shownMapData - data).forEach { component.removeMapData(it) }
        (data - shownMapData).forEach { component.addMapData(it) }
        shownMapData.clear()
        shownMapData.addAll(data)
    }

    private fun onSelectionChanged(request: MapLocationRequest?) {
        // null closes a location flyout but leaves any other kind open. Otherwise a zoom of 0 or
        // more moves the camera first, then a request marked selected opens the location flyout.
        if (request == null) {
            if (viewModel.flyoutValue is LocationFlyout) viewModel.showFlyout(null)
            return
        }
        if (request.zoom >= 0) moveTo(request)
        if (request.selected) showLocationFlyout(this, request.location, simpleFlyoutButtonMask)
    }

    /**
     * Defaults to 7, the same mask buildArguments writes when none is given.
     */
    private val simpleFlyoutButtonMask: Int
        get() = requireArguments().getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, 7)

    /**
     * Shows [flyoutState]'s flyout, or hides the flyout when there is none.
     */
    open fun applyFlyoutState(flyoutState: FlyoutConfig?) {
        // Without a flyout view nothing happens. A missing or invisible config hides the flyout;
        // otherwise the configuration's flag picks the start state, expanded or collapsed.
        val view = flyoutView ?: return
        if (flyoutState == null || !flyoutState.visible) {
            view.hide()
        } else {
            val initial = if (viewModel.mapConfiguration.value?.isFlyoutsInitiallyExpandedEnabledPreHci150 == true)
                Flyout.State.EXPANDED else Flyout.State.COLLAPSED
            view.setMaxExpandHeightConstraint(flyoutState.flyoutViewProvider.getFlyoutSize())
            view.show(flyoutState.flyoutViewProvider, initial)
        }
    }

    /** Closes the flyout; false when none is shown. */
    open fun tryDismissFlyout(): Boolean {
        // The selection is reset first, so the screen's selection observer sees null while a
        // location flyout is still current and closes it. showFlyout(null) then hides any other
        // kind.
        if (viewModel.flyout.value == null) return false
        viewModel.resetSelection()
        viewModel.showFlyout(null)
        return true
    }

    private fun showHint(hint: MapHintKey) {
        // A hint with an action is queued for the consumer thread, which is started once and then
        // reused, and its text is kept for showTaskHint. Any other hint is shown at once, timed
        // and tagged with its type.
        if (hint is MapHintWithAction) {
            val container = notificationView ?: return
            val consumer = taskConsumer ?: MapHintTaskThread(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, taskQueue,
                MapNotificationView(requireContext(), container, TalnolorDataTypes.MapHintType.BACKGROUND_TASK, viewModel)).also {
                taskConsumer = it
                it.thread.start()
            }
            taskHintText = hint.key
            taskQueue.add(hint)
        } else {
            showText(hint.key, hint.type)
        }
    }

    private fun showTaskHint(visible: Boolean) {
        val container = notificationView ?: return
        // The tag removal runs before anything is added, so at most one task hint shows. It is
        // untimed and stays until mapHintVisible turns false.
        ViewUtils.removeAllViewsWithTag(container, TalnolorDataTypes.MapHintType.BACKGROUND_TASK)
        if (visible) showText(taskHintText, TalnolorDataTypes.MapHintType.BACKGROUND_TASK, false)
    }

    private fun showText(text: String?, tag: Any?, timed: Boolean = true) {
        val container = notificationView ?: return
        // A hint of the same type replaces the one still shown.
        if (tag != null) ViewUtils.removeAllViewsWithTag(container, tag)
        // With a null tag nothing is removed first, so earlier messages stay. Each timed message
        // is removed after MESSAGE_DURATION, 4000 ms.
        val message = MapNotificationView.inflate(requireContext(), container)
        message.tag = tag
        message.findViewById<TextView>(R.id.map_notification_text)?.text = text
        container.addView(message)
        if (timed) container.postDelayed({ container.removeView(message) }, MESSAGE_DURATION)
    }

    private fun showMessage(messageId: Int) {
        // Untagged, so several messages can stack, each removed after its own 4000 ms.
        val container = notificationView ?: return
        val message = MapNotificationView.inflate(requireContext(), container)
        message.findViewById<TextView>(R.id.map_notification_text)?.setText(messageId)
        container.addView(message)
        container.postDelayed({ container.removeView(message) }, MESSAGE_DURATION)
    }

    /**
     * Looks up the address at [point] and selects it, as when the user picks a point on the map.
     */
    fun pickLocation(point: GeoPoint, showPopup: Boolean) {
        cancelLocationJob()
        // The lookup runs in the fragment's lifecycleScope rather than the view's, so only
        // fragment destruction or cancelLocationJob stops it.
        locationJob = lifecycleScope.launch { mapScreenAddressLookup(point, showPopup) }
    }

    fun cancelLocationJob() {
        locationJob?.cancel()
        locationJob = null
    }

    // map events

    override fun onMapReady() {
        viewModel.mapReadyLive.value = true
        val config = viewModel.mapConfiguration.value
        // The argument wins; when it is absent, the configuration's initial-zoom flag decides.
        val zoomOnPosition = requireArguments().getBoolean(ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION,
            config?.isInitialZoomCurrentPositionEnabled == true)
        // The screen zooms to the position only if no zoom request was ever made and nothing is
        // selected, so an earlier camera request is not overridden.
        if (viewModel.zoomEvents.value == null && viewModel.selection.value == null && zoomOnPosition) {
            currentPositionHandler?.onCurrentPositionClicked(null)
        }
    }

    override fun onMapClicked(event: MapClickEvent) {
        // Each tap is published as a geo event and as a preview click, then handed to the live map
        // controller. A shown location flyout is closed through the selection.
        onGeoEvent(event)
        // a preview map's host opens the full map on a tap
        viewModel.previewClickEvent.value = Event(Unit)
        liveMapController?.onMapClick(event)
        if (viewModel.flyoutValue is LocationFlyout) {
            viewModel.resetSelection()
        }
    }

    override fun onMapLongClicked(event: MapClickEvent) {
        onGeoEvent(event)
        // The lookup starts without a popup.
        if (viewModel.mapConfiguration.value?.isLongClickEnabled == true) {
            pickLocation(event.geoPoint, false)
        }
    }

    override fun onLocationClicked(event: LocationGeoEvent) {
        onGeoEvent(event)
        val params = event.params
        // With params, the model selects them as coming from the map. Otherwise it selects the
        // bare location, animated and with zoom off, which gives zoom -1, so the camera stays put.
        if (params != null) viewModel.select(params, true) else viewModel.select(event.location, true, true, false)
    }

    override fun onJourneyClicked(event: JourneyGeoEvent) {
        onGeoEvent(event)
        liveMapController?.onJourneyClick(event)
    }

    override fun onMapGeometryClicked(geometry: MapGeometry) {
        viewModel.showFlyout(MapGeometryFlyout(requireContext(), geometry))
    }

    override fun onMarkerDragged(marker: MapMarker?, event: MarkerDragEvent) {
        onGeoEvent(event)
    }

    override fun onCameraChange(event: CameraEvent) {
        viewModel.onCameraChanged(event)
        // The visible area is derived from the view's corners: pixels (0, 0) and (width, height)
        // become geo points, and their bounds go into boundingBox. This is skipped while the view
        // has zero size or when either conversion yields null.
        val component = map ?: return
        val view = component.mapFragment.view ?: return
        if (view.width > 0 && view.height > 0) {
            val topLeft = component.fromPixels(0f, 0f)
            val bottomRight = component.fromPixels(view.width.toFloat(), view.height.toFloat())
            if (topLeft != null && bottomRight != null) {
                viewModel.boundingBox.value = GeoRect.fromBounds(listOf(topLeft, bottomRight))
            }
        }
    }

    override fun onDestroyView() {
        // The stop token ends the consumer thread. Controllers are cleared and dropped, and the
        // component's callback is detached. The model's fallbackCallback is cleared only if this
        // view set it. shownMapData is emptied so the next view's first set is added in full.
        // mapReadyLive goes false until the next map reports ready.
        taskConsumer?.let { taskQueue.add(it.stopToken as MapHintWithAction) }
        taskConsumer = null
        mobilityMapController?.clear()
        mobilityMapController = null
        favoriteProvider?.clear()
        favoriteProvider = null
        liveMapController?.reset(true)
        liveMapController = null
        map?.setMapCallback(null)
        map = null
        if (viewModel.fallbackCallback === fallbackListener) viewModel.fallbackCallback = null
        fallbackListener = null
        shownMapData.clear()
        viewModel.mapReadyLive.value = false
        super.onDestroyView()
    }

    /**
     * Creates and shares the arguments and instances of map screens.
     */
    object Factory {
        @JvmStatic
        fun buildKeyArguments(key: String): Bundle = buildArguments(key)

        @JvmStatic
        fun createScreenForKey(key: String): MapScreen = MapScreen().apply { arguments = buildKeyArguments(key) }

        /**
         * A screen with the simple location flyout and the given buttons, zoomed initially on the
         * current position when asked, its view model kept under [scope].
         */
        @JvmStatic
        fun createScreen(key: String, buttonMask: Int, zoomOnCurrentPosition: Boolean, detailedFlyout: Boolean, scope: String): MapScreen =
            MapScreen().apply {
                // A separate scope keeps this screen's model apart from other screens on the same
                // configuration key, because forBundle prefers the scope over the config name.
                arguments = buildArguments(key, scope, buttonMask).apply {
                    putBoolean(ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION, zoomOnCurrentPosition)
                    putBoolean(ARG_DETAILED_FLYOUT, detailedFlyout)
                }
            }
    }

    companion object {
        /**
         * Together with ARG_VIEWMODEL_SCOPE this must equal the keys MapViewModel.forBundle reads,
         * which it declares separately.
         */
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"
        const val ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        private const val MESSAGE_DURATION = 4000L

        @JvmField
        val factory = Factory

        @JvmStatic
        @JvmOverloads
        fun buildArguments(key: String, scope: String = key, buttonMask: Int = 7): Bundle = Bundle().apply {
            putString(ARG_CONFIG_NAME, key)
            putString(ARG_VIEWMODEL_SCOPE, scope)
            putInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, buttonMask)
        }

        @JvmStatic
        fun buildArguments(factory: Factory, key: String, scope: String, buttonMask: Int): Bundle =
            buildArguments(key, scope, buttonMask)

        @JvmStatic
        fun buildKeyArguments(key: String): Bundle = buildArguments(key)

        @JvmStatic
        fun createScreenForKey(key: String): MapScreen = Factory.createScreenForKey(key)

        @JvmStatic
        fun createScreen(key: String, buttonMask: Int, zoomOnCurrentPosition: Boolean, detailedFlyout: Boolean, scope: String): MapScreen =
            Factory.createScreen(key, buttonMask, zoomOnCurrentPosition, detailedFlyout, scope)

        /**
         * A screen for the configuration [key] with the detailed location flyout.
         */
        @JvmStatic
        fun newInstanceWithDefaults(key: String): MapScreen = MapScreen().apply {
            arguments = buildArguments(key).apply { putBoolean(ARG_DETAILED_FLYOUT, true) }
        }

        /**
         * Shows the flyout of [location] on [screen]: the detailed one with the screen's item
         * providers, or the simple one with the buttons in [buttonMask].
         */
        @JvmStatic
        fun showLocationFlyout(screen: MapScreen, location: Location, buttonMask: Int) {
            // Nothing happens until the screen has a map and the model a configuration, and
            // nothing happens if the location flyout already shows this location.
            // ARG_DETAILED_FLYOUT picks the detailed flyout, which needs permissionsRequest (the
            // !! throws without it) and the screen's item providers. Otherwise the simple flyout
            // with buttonMask is used.
            val activity = screen.requireActivity()
            val model = screen.viewModel
            val component = screen.map ?: return
            val config = model.mapConfiguration.value ?: return
            val current = model.flyoutValue
            if (current is LocationFlyout && current.isSameLocation(location)) return
            val flyout = if (screen.requireArguments().getBoolean(ARG_DETAILED_FLYOUT, false)) {
                LocationFlyout(activity, screen.viewNavigator, location, screen.permissionsRequest!!, model, config, component,
                    screen.createFlyoutActions())
            } else {
                LocationFlyout(activity, screen.viewNavigator, location, model, component, buttonMask)
            }
            model.showFlyout(flyout)
        }
    }
}
