/*
 * Map flyout for the walking section of a connection. The header shows the product icon,
 * destination, travel info and optional follow-mode buttons, and the content lists the walk
 * instructions. attachLifecycle subscribes to camera events and builds the follow controller. On
 * the first attach after a close, it may also fit the route and re-add a connection that the close
 * removed, while onFlyoutClosed clears state and stops following. After showFullRoute, the zoom
 * and center are stored and compared with later camera events to fade the recenter button in or
 * out. Selecting an instruction zooms to that step and sets a preview point.
 */
package app.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.getNavigationSectionPoints
import de.talnolor.utils.getPointsForZoomInMap
import de.talnolor.utils.livedata.postEvent
import de.talnolor.utils.getStartPoint
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.setVisible
import kotlin.math.abs

class QuickWalkFlyout(
    context: Context,
    private val connection: Connection,
    private val section: MapLocationItem2,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    private val removeOnHide: Boolean,
    private val followModeAllowed: Boolean,
    private val fitRouteOnAttach: Boolean,
    private val mapContent: BasicMapContent,
) : MapFlyout(context) {

    /** When true, this flyout is currently attached. */
    private var attached = false

    /** the connection should be re-added to the map on the next attach event */
    private var reAddToMapOnAttach = false

    /**
     * Built once on first use; its measured height later sets the zoom padding, so that padding is
     * only meaningful after the header has been measured.
     */
    private val header: View by lazy {
        val headerView = LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_header, null)

        headerView.findViewById<ImageView?>(R.id.image_product_icon)?.setImageResource(
            ProductResourceProvider(
                context,
                section
            ).getDrawableResourceId()
        )

        headerView.findViewById<TextView?>(R.id.text_line_name)?.apply {
            // section.fromStop.location may be null, in which case null is the format argument.
            text = context.getString(
                R.string.haf_quick_walk_destination,
                section.fromStop.location?.name
            )
        }

        // With sectionCount 3 the first operand becomes null and a SectionConnection of the walk
        // section is shown; with sectionCount 1 the connection itself is passed.
        headerView.findViewById<ConnectionTravelInfoView>(R.id.connection_travel_infos)?.apply {

            // a connection with more than one section is shown through a wrapper of the walk section
            setConnection(
                (if (connection.sectionCount > 1) null else connection)
                    ?: SectionConnection(section),
                false
            )
        }

        (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.let { sensorManager ->
            val isFollowModeEnabled = followModeAllowed &&
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                    sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
                    AppConfig.getInstance().getBoolean("QUICK_WALK_FOLLOW_MODE_ENABLED", true)

            // Follow mode needs the constructor flag, both an accelerometer and a magnetic sensor,
            // and the config flag, which defaults to true; with no SensorManager this whole block,
            // click listeners included, is skipped.
            val followButtonsView =
                headerView.findViewById<View>(R.id.walk_directions_follow_mode_buttons_layout)
            if (followButtonsView != null) {
                followButtonsView.setVisible(isFollowModeEnabled)
            }

            // Start asks the view model to collapse the flyout and then begins following; the
            // handler only exists once attachLifecycle has run.
            followButtonsView.findViewById<View?>(R.id.walk_directions_follow_mode_start_button)?.setOnClickListener {
                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled")
                mapViewModel.flyoutCollapseRequest.postEvent()
                followCurrentPositionHandler.startFollowing()
            }

            followButtonsView.findViewById<View?>(R.id.walk_directions_follow_mode_stop_button)?.setOnClickListener {
                Webbug.trackEvent("mapflyout-quickwalk-followmode-disabled")
                followCurrentPositionHandler.stopFollowing()
                followButtonsView.announceForAccessibility(
                    context.getText(R.string.haf_quick_walk_follow_ended_content_description)
                )
            }
        }
        headerView
    }

    /**
     * Computed once, on the first showFullRoute, so the ratio is frozen at that moment. Example:
     * header 150 px and parent 1500 px give 300 px of padding and a paddingBottom of 0.2.
     */
    private val routePoints: Array<out GeoPoint> by lazy {
        // twice the header height, relative to the height of the flyout's parent, is used as padding
        val flyoutPadding = header.measuredHeight * 2f

        // Falls back to the screen height when the header has no flyout ancestor.
        val parentHeight = ViewChildFinder.findFlyoutAncestor(header)
            ?.measuredHeight ?: context.resources.displayMetrics.heightPixels

        val paddingRatio = flyoutPadding / parentHeight

        section.getPointsForZoomInMap(paddingBottom = paddingRatio)
    }

    /**
     * Assigned in attachLifecycle; the click handlers, instruction selection and onFlyoutClosed
     * all depend on that having run first.
     */
    private lateinit var followCurrentPositionHandler: FollowCurrentPositionController

    /**
     * the zoom level the camera was at after the full route was shown.
     */
    private var zoomLevel: Float = 0f

    /**
     * the geo point around which the camera was centered after the full route was shown.
     */
    private var centerPoint: GeoPoint? = null

    /**
     * the button that zooms back to the full route
     */
    internal val recenterButton: Button? by lazy {
        // Looked up in the map content, not in this flyout, and null when that layout lacks the
        // button; each use goes through a null check.
        mapContent.findViewById<MaterialButton>(R.id.quickwalk_recenter_button)?.also {
            it.icon = ProductResourceProvider(context, section).drawable
        }
    }

    override fun getHeaderView(): View? {
        return header
    }

    /**
     * Each list position passed to onInstructionSelected indexes the walk section that
     * WalkSectionAdapter displays.
     */
    override fun getContentView(container: ViewGroup): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.haf_flyout_walk_directions_content, container, false).apply {
                findViewById<CustomListView?>(R.id.list_walk_directions)?.apply {
                    setAdapter(WalkSectionAdapter(context, section))
                    setOnItemClickListener { parent, view, position ->
                        onInstructionSelected(parent, view, position)
                    }
                }
            }
    }

    override fun getFragment(): Fragment? {
        return null
    }

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType {
        return TalnolorDataTypes.FlyoutType.LIST
    }

    /**
     * Animated zoom to the bounds of all route points with no fixed zoom value; the builder's
     * callback runs captureZoom, which stores the reference state that onCameraEvent compares
     * against.
     */
    fun showFullRoute() {
        mapViewModel.zoomTo(ZoomPositionBuilder().setZoomValue(null)
            .setIsAnimated(true)
            .setBoundsValue(*routePoints)
            .setCallback { captureZoom() })
    }

    /**
     * Reads the camera state from mapComponent, not from an event.
     */
    private fun captureZoom() {
        zoomLevel = mapComponent.zoomLevel
        centerPoint = mapComponent.center
    }

    /**
     * Repeats the padding calculation of routePoints, but on every selection, so it follows the
     * current header height.
     */
    private fun onInstructionSelected(parent: ViewGroup?, view: View?, position: Int) {
        Webbug.trackEvent("mapflyout-quickwalk-instruction-selected")

        val flyoutPadding = header.measuredHeight * 2f

        val parentHeight = ViewChildFinder.findFlyoutAncestor(header)
            ?.measuredHeight ?: context.resources.displayMetrics.heightPixels

        val paddingRatio = flyoutPadding / parentHeight

        val selectedPoints = section.getNavigationSectionPoints(
            position, paddingBottom = paddingRatio
        )

        // A null result for this position leaves the camera, flyout and preview point unchanged.
        if (selectedPoints != null) {
            val startPoint = section.getStartPoint(position)

            // Following stops before the unanimated jump to the step; the flyout is then asked to
            // collapse and the step's start point becomes the preview point.
            followCurrentPositionHandler.stopFollowing()
            mapViewModel.zoomTo(
                ZoomPositionBuilder().setIsAnimated(false).setBoundsValue(*selectedPoints)
            )
            mapViewModel.flyoutCollapseRequest.postEvent()
            mapViewModel.setPreviewPoint(startPoint)
        }
    }

    override fun attachLifecycle(owner: LifecycleOwner) {
        super.attachLifecycle(owner)

        // Keyed by this flyout's class name; every event is cast to CameraEvent before handling.
        mapViewModel.selectedLocationLive.observeEvent(
            this, this.javaClass.name
        ) { onCameraEvent(it as CameraEvent) }

        // Recreated on every attach. Its lambdas let it request the full route and switch which of
        // the two follow buttons is visible.
        this.followCurrentPositionHandler = FollowCurrentPositionController(
            mapViewModel,
            owner,
            context,
            connection,
            { showFullRoute() },
            { isFollowing ->
                header.findViewById<View?>(R.id.walk_directions_follow_mode_start_button)?.let { startButton ->
                    startButton.setVisible(!isFollowing)
                }
                header.findViewById<View?>(R.id.walk_directions_follow_mode_stop_button)?.let { stopButton ->
                    stopButton.setVisible(isFollowing)
                }
            }
        )

        // The flag limits the route fit and re-add to the first attach after construction or after
        // a close, even if attachLifecycle is called again while open.
        if (!attached) {
            attached = true
            if (fitRouteOnAttach) {
                // Posting defers the fit until the header's queue runs, giving layout a chance to
                // measure the header height that routePoints reads.
                header.post {
                    showFullRoute()
                }
            }
            // Puts back the connection that onFlyoutClosed removed when removeOnHide is set.
            if (reAddToMapOnAttach) {
                mapViewModel.addToMapAsync(connection)
            }
        }

        // The listener is set again on each attach.
        recenterButton?.let { button ->
            button.setOnClickListener(::onFullRouteClicked)
        }
    }

    /**
     * Clears the preview point and stops following before zooming back to the whole route.
     */
    private fun onFullRouteClicked(view: View) {
        Webbug.trackEvent("map-quickwalk-fullroute-pressed")
        followCurrentPositionHandler.stopFollowing()
        mapViewModel.setPreviewPoint(null)
        showFullRoute()
    }

    private fun onCameraEvent(cameraEvent: CameraEvent) {
        // events without a center are ignored
        val eventCenter = cameraEvent.center ?: return

        // only show the recenter button when the zoom level has changed or if the center point
        // has moved slightly away from the one stored after showing the full route.
        val shouldShowRecenterButton =
            if (cameraEvent.zoom == zoomLevel) (centerPoint?.let {
                // With an unchanged zoom, a stored latitudeE6 of 52000000 against an event value
                // of 52000060 differs by 60 > 50, so the button shows, while differences of 40 on
                // both axes hide it. No stored center means hidden, and any zoom change shows it.
                abs(eventCenter.latitudeE6 - it.latitudeE6) > 50 ||
                        abs(eventCenter.longitudeE6 - it.longitudeE6) > 50
            } ?: false) else true

        // Fades alpha toward the target and hands that target state to VisibilityAnimatorListener.
        recenterButton?.also { button ->
            button.animate()
                .alpha(if (shouldShowRecenterButton) 1f else 0f)
                .setListener(VisibilityAnimatorListener(shouldShowRecenterButton, this))
                .start()
        }
    }

    /**
     * Every close clears the connection, hides the recenter button and stops following; only an
     * attached flyout with removeOnHide removes the connection and flags it for re-adding.
     */
    override fun onFlyoutClosed(animated: Boolean, removed: Boolean) {
        super.onFlyoutClosed(animated, removed)
        mapViewModel.clearConnection()
        recenterButton?.visibility = View.GONE
        if (attached) {
            if (removeOnHide) {
                mapViewModel.removeFromMap(connection)
                reAddToMapOnAttach = true
            }
            attached = false
        }
        followCurrentPositionHandler.stopFollowing()
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun getFooterView(): View? {
        return null
    }

}
