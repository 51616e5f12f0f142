/*
 * Drives a live map of moving vehicle markers, each held in a concurrent map under a string key.
 * `startAnimation` runs a loop through `RequestJobHolder` and `LaunchLoop` that alternates
 * `animateTrains` with a computed pause. Each pass works out every journey's current position and,
 * on the main dispatcher, updates visible or selected markers and hands the rest to
 * `removeMarkerJob`. Clicks and dialog choices post the selected journey key to `journeyDataLive`
 * and show a flyout. `observe` must be called before marker updates from the view model reach the
 * map and before selection changes restart the animation.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.widget.SimpleAdapter
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.utils.ProductResourceProvider
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.getScaledBitmapOrNull
import de.talnolor.utils.scale

/**
 * When `config` is null, `isFollow` returns null and the follow-only step in `animateTrains` never
 * runs.
 */
class LiveMapController(internal val context: Context,
                        internal val mapComponent: MapComponent,
                        private val mapContent: BasicMapContent,
                        internal val viewModel: MapViewModel,
                        internal val config: MapCameraController?
) {

    /**
     * Cleared by `reset` in the same step that cancels the animation jobs.
     */
    internal val pendingMarkers = ArrayList<Boolean>()
    /**
     * Holds the animation loop's jobs: `reset` cancels all of them, while `toggleAnimation`
     * cancels only the pause.
     */
    private val animationTimer = RequestJobHolder()
    /**
     * The key is compared with `journeyDataLive` in `isSelected`. The map is concurrent because
     * `animateTrains` and the background coroutine in `reset(true)` iterate it on different
     * threads, and its iterators do not throw on concurrent change.
     */
    internal val markers = ConcurrentHashMap<String, MapMarker>()

    /**
     * Returns without adding a marker when the journey, its handle data or its product is missing,
     * or when the product is disabled.
     */
    internal suspend fun openNearbyJourney(journey: MatchingJourney?) {
        if (journey == null || journey.handle.data == null) {
            return
        }

        val product = productResources.findProduct(journey)?.takeIf { it.enabled }
        product ?: return

        val icon: MapIconFactory.IconResult = productResources.createIcon(product, journey, selectedProduct?.isConnectionFiltered == true)
        val params = NearbyJourneyParams(journey, icon.resId, icon.bitmap, 0,
            journeyParamsFactory.arrowFor(
                journey, selectedProduct?.isConnectionFiltered == true, context), icon.key, product)
        // The marker is added on the main dispatcher, as are all other map-component changes in
        // this class.
        withContext(Dispatchers.Main) { AddJourneyMarker(this@LiveMapController, params, journey).run() }
    }

    /**
     * The pause between animation passes. Padding below 12 gives 1000 + (11 − min(11, p)) × 250
     * ms, so p = 8 gives 1750 ms and p = 11 gives 1000 ms. Null padding, or padding of 12 or more,
     * gives 34 ms.
     */
    private suspend fun delay() {
        val paddingValue = viewModel.mapPaddingLive.value?.toInt()
        val millis = paddingValue?.takeIf { paddingValue < 12 }
            ?.let { (1000 + (11 - ((11).coerceAtMost(paddingValue))) * 250).toLong() }
            ?: 34L

        // The marker term is n × (1.6 − 0.02n); for example, 20 markers give 24 ms. The larger of
        // this value and the padding value is used.
        val markerCount: Double = markers.size.toDouble()
        val coeffecient = (-markers.size * 0.04f / 2) + 1.6
        val delay = maxOf(coeffecient * markerCount, millis.toDouble()).toLong()
        kotlinx.coroutines.delay(delay)
    }

    /**
     * Calling `reset(false)` first cancels any running loop, so only one loop animates the markers
     * at a time.
     */
    fun startAnimation() {
        reset(false)
        animationTimer.launch({ coroutineScope { LaunchLoop(::animateTrains, animationTimer, ::delay).run(this) } }, {})
    }

    /**
     * When running, only the pause job is cancelled, so the next pass runs at once; otherwise the
     * animation restarts through reset(false), which keeps the existing markers.
     */
    fun toggleAnimation() = if (animationTimer.isActive()) {
        animationTimer.cancelPauseJob()
    } else startAnimation()

    internal val currentState get() = viewModel.liveMapState.value

    /**
     * This is lazy, so the product list is read once, on first use; later changes to
     * `liveMap.products` do not reach the factory.
     */
    private val productResources by lazy {
        MapIconFactory(context, currentState?.liveMap?.products)
    }

    /**
     * Its `isConnectionFiltered` flag is passed to icon and arrow creation.
     */
    internal val selectedProduct get() = viewModel.connectionJourneyFilter.value

    /**
     * Passes index −1 and no position, unlike the per-pass update in `animateTrains`.
     */
    internal suspend fun selectMarker(marker: MapMarker, journey: MatchingJourney) {
        withContext(Dispatchers.Main) {
            MarkerUpdateCoroutine(-1, journey, null, marker, this@LiveMapController).run()
        }
    }

    /**
     * Without a bounding box the pass returns and leaves every marker untouched.
     */
    private suspend fun animateTrains() {
        val district = viewModel.boundingBox.value ?: return
        // The time is read once, so all markers in a pass are placed for the same moment.
        val calendarTime = CalendarTime().millis

        // This one-element array lets `getCurrentPos` write an index back to the caller. The index
        // is then passed to `MarkerUpdateCoroutine`, and the array is not reset between markers.
        val currentIterator = intArrayOf(0)
        for ((key, marker) in markers) {
            val journey = marker.journeyParams?.journey ?: continue
            val livemapProduct = marker.journeyParams?.livemapProduct
            val currentPosition = journey.getCurrentPos(calendarTime, currentIterator, true)

            // A marker is visible only if the live map is enabled for the current state and
            // filter, its position lies inside the bounding box, and its product is absent or
            // enabled.
            val isVisible = viewModel.mapConfiguration.value?.liveMapConfiguration
                .let { livemap -> LiveMapUtils.isLiveMapVisible(livemap, currentState, selectedProduct) }
                        && district.contains(currentPosition)
                        && (livemapProduct == null || livemapProduct.enabled)

            // The selected marker is kept even when it is outside these conditions.
            if (isVisible || isSelected(key) ) {
                // Markers the map component does not hold are skipped rather than added here.
                if (mapComponent.hasJourneyMarker(marker)) {
                    val index = currentIterator[0]
                    withContext(Dispatchers.Main) {
                        MarkerUpdateCoroutine(index, journey, currentPosition, marker, this@LiveMapController).run()
                    }

                    // Runs the remover for the selected key after its update, and only while the
                    // camera follows a vehicle.
                    if (isSelected(key) && config?.isFollowing == true) {
                        withContext(Dispatchers.Main) {
                            MapMarkerRemover(this@LiveMapController, key).remove()
                        }
                    }
                }
            } else {
                // Markers that are neither visible nor selected go to `removeMarkerJob`.
                val anotherJourney = marker.journeyParams?.journey
                withContext(Dispatchers.Main) {
                    removeMarkerJob(this@LiveMapController, anotherJourney, marker, key)
                }
            }
        }
    }


    /**
     * Used by `reset(true)` for each marker before the map is cleared.
     */
    internal suspend fun updateMarkerFor(marker: MapMarker, key: String) {
        val journey = marker.journeyParams?.journey
        withContext(Dispatchers.Main) {
            removeMarkerJob(this@LiveMapController, journey, marker, key) }
    }

    internal suspend fun updateMarkerIcon(marker: MapMarker, journey: MatchingJourney?) {
        if (journey == null) return

        // The new journey is stored before the hash check, so it is kept even when the icon is
        // unchanged.
        withContext(Dispatchers.Main) {
            marker.journeyParams?.journey = journey
        }

        val iconHash = marker.journeyParams?.iconHash
        val livemapProduct = marker.journeyParams?.livemapProduct ?: return
        val hash = productResources.journeyStateHash(journey, livemapProduct)

        // An unchanged state hash skips bitmap creation and scaling.
        if (iconHash != null && iconHash == hash) {
            return
        }

        val icon: MapIconFactory.IconResult = productResources.createIcon(livemapProduct, journey, selectedProduct?.isConnectionFiltered == true)
        val desiredWidth = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size)
        // A resource icon is loaded and scaled to the dimension width. Otherwise the generated
        // bitmap is scaled, and it stays null if there is none.
        val bitmap = if (icon.resId != 0) {
            context.getScaledBitmapOrNull(icon.resId, desiredWidth)
        } else {
            icon.bitmap?.let { it.scale(desiredWidth) }
        }

        val isVisible = viewModel.mapConfiguration.value?.liveMapConfiguration
            .let { livemap -> LiveMapUtils.isLiveMapVisible(livemap, currentState, selectedProduct) }

        if (isVisible) {
            withContext(Dispatchers.Main) {
                MarkerUpdater(marker, this@LiveMapController, journey, bitmap).update()
            }
        }

        // The hash is stored even when the map is hidden, so a later call with the same state
        // returns early at the hash check.
        marker.journeyParams?.iconHash = hash
    }

    /**
     * A null key, or no selected journey, gives false.
     */
    internal fun isSelected(key: String?) = key != null && viewModel.journeyDataLive.value?.let { it == key } ?: false


    /**
     * With `global` false the markers are kept for the next animation. With true, each marker is
     * passed to `removeMarkerJob` and the map is cleared inside a background coroutine, so that
     * clearing finishes after `reset` returns.
     */
    fun reset(global: Boolean) {
        animationTimer.cancelAll()
        pendingMarkers.clear()
        if (global) {
            GlobalScope.launch {
                for ((key, marker) in markers) {
                    updateMarkerFor(marker, key)
                }
                markers.clear()
            }
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        // Each batch of updates is synced in its own coroutine in the owner's lifecycle scope.
        viewModel.markerUpdateLive.observe(lifecycleOwner) { updates ->
            lifecycleOwner.lifecycleScope.launch {
                MarkerSyncCoroutine(this@LiveMapController, updates).sync(this)
            }
        }

        // The key is unused; any change of selection toggles the animation.
        viewModel.journeyDataLive.observe(lifecycleOwner) { key ->
            toggleAnimation()
        }
    }

    fun onJourneyClick(geoEvent: JourneyGeoEvent) {
        val journey = geoEvent.journey
        val params = LiveMapUtils.findJourneyParams(journey, markers)
        // With `multiTrainClick`, all markers near the click are gathered. One match is selected,
        // several open a chooser, and none clears the flyout and the selection.
        if (viewModel.mapConfiguration.value?.liveMapConfiguration?.multiTrainClick == true) {
            val list = LiveMapUtils.findJourneysNearClick(geoEvent, markers.values.toList(), mapComponent, context)
            if (list.size == 1) {
                selectJourney(list[0])
                viewModel.selectJourney(list[0].journey)
            } else if (list.size > 1) {
                list.also(::showJourneyChooser)
            } else {
                viewModel.showFlyout(null)
                postOnUiThread(viewModel.journeyDataLive, null)
            }

        } else {
            // Otherwise the clicked journey is selected only if it has params among the markers;
            // if not, the flyout closes and the null key clears the selection.
            val journeyId = if (journey != null && params != null) {
                selectJourney(params)
                journey.handle.data
            } else {
                viewModel.showFlyout(null)
                null
            }
            postOnUiThread(viewModel.journeyDataLive, journeyId)
        }

        toggleAnimation()
    }

    fun onMapClick(geoEvent: MapClickEvent) {
        // Long clicks are ignored.
        if (!geoEvent.isLong) {
            postOnUiThread(viewModel.journeyDataLive, null)
            viewModel.setSettingsFlag(false)

            // The map selection and flyout are cleared only when `journeyLive` holds false.
            if (viewModel.journeyLive.value == false) {
                viewModel.select(null)
                viewModel.showFlyout(null)
            }
        }
    }

    /**
     * `multiTrainClick == true && list.size > 1`
     *
     * see: [onJourneyClick]
     */
    private fun showJourneyChooser(list: ArrayList<NearbyJourneyParams>) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        // Each row maps "img" to a drawable id and "txt" to the journey name, both as strings. The
        // adapter binds `from[i]` to `to[i]`.
        val journeyList = LinkedList<HashMap<String, String>>()

        for (params in list) {
            val journey = params.journey
            val options = HashMap<String, String>()
            options["img"] = "" + ProductResourceProvider(context, journey).getDrawableResourceId()
            options["txt"] = "" + journey.name
            journeyList.add(options)
        }

        val from = arrayOf("img", "txt")
        val to = intArrayOf(
            R.id.livemap_trainchoose_list_icon,
            R.id.livemap_trainchoose_list_text)

        val layout = R.layout.haf_livemap_trainchoose_list_item
        val listAdapter = SimpleAdapter(context, journeyList, layout, from, to)

        // A row tap passes its position to `onJourneyChosen`, which indexes into the same list.
        alertDialogBuilder.setAdapter(listAdapter) { dialog: DialogInterface, position: Int ->
            onJourneyChosen(list, dialog, position)
        }

        alertDialogBuilder.setCancelable(true).create().show()
    }


    private fun onJourneyChosen(list: List<NearbyJourneyParams>, dialog: DialogInterface, position: Int) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= list.size) {
            return
        }

        val journey = list[position]
        selectJourney(journey)
        val journeyId = journey.journey.handle.data
        postOnUiThread(viewModel.journeyDataLive, journeyId)
        toggleAnimation()
    }

    private fun selectJourney(journey: NearbyJourneyParams) {
        // Clears any other map selection before the journey's flyout is shown.
        viewModel.select(null)
        val cfg = viewModel.mapConfiguration.value?.liveMapConfiguration
        val flyout = TrainJourneyFlyout(
            context, viewModel, mapComponent, cfg,
            journey, productResources, this.config, mapContent)

        viewModel.showFlyout(flyout)

    }


    /**
     * Created on first use and shared by every later `openNearbyJourney` call.
     */
    internal val journeyParamsFactory by lazy { JourneyParamsFactory(context) }

    /** Whether the camera follows a vehicle, so only the selected marker stays visible. */
    internal fun isFollow(): Boolean? = config?.isFollowing

    internal val zoomLevel: Float? get() = viewModel.zoomLevel.value
}
