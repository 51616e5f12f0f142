/*
 * Builds live map journey requests from the map view model's state and keeps them running while
 * the map is shown. observe starts a job in the RequestJobHolder that runs JourneyCacheLoader and
 * afterwards waits ten seconds and restarts the holder, so loading repeats until the lifecycle
 * owner is destroyed and all jobs are cancelled. Bounding box and zoom changes go through
 * refreshIfNeeded, which triggers the holder only once it is started. loadLiveMap copies bounding
 * box, products, journey, station and UIC filters into RequestParameters and asks the configured
 * provider for matching journeys, with an empty list as default.
 */
package app.core

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.lang.ref.WeakReference
import de.talnolor.utils.isDeviceOnline

class LiveMapController2(private val context: Context, internal val mapViewModel: MapViewModel, private val filterState: MapCameraController?) {

    private val debouncer = RequestJobHolder()

    private fun getLiveMapInfo(): LiveMapState? {
        return mapViewModel.liveMapState.value
    }

    internal suspend fun loadLiveMap(): List<MatchingJourney> {
        val params = RequestParameters()

        // Without a bounding box there is nothing to request
        val boundingBox = mapViewModel.boundingBox.value ?: return emptyList()
        params.setBoundingBox(boundingBox)

        params.resetInterval()
        params.setDate(null, true)
        params.resetIntervalStep()

        params.resetMaxTrains()

        val mapSelection = getLiveMapInfo()
        // Without a live map state no product restriction is sent at all.
        if (mapSelection != null) {

            // Bitmask of all enabled products, e.g. enabled products with bits 1 and 4 give 5.
            val selectedProducts = getLiveMapInfo()?.products.orEmpty().filter {
                it.enabled
            }.fold(0) { i, product -> i or product.prodBitsDecimal }

            // Products allowed at the current zoom; with no zoom known the bound is
            // Float.MAX_VALUE, so every product qualifies.
            val zoomLevelProducts = getLiveMapInfo()?.products.orEmpty().filter {
                it.minZoomlevel <= (mapViewModel.zoomLevel.value ?: Float.MAX_VALUE)
            }.fold(0) { i, product -> i or product.prodBitsDecimal }

            // Keeps only products both enabled and allowed at this zoom, e.g. 5 and 4 give 4; a
            // result of 0 posts a hint but the request is still sent.
            val products = selectedProducts.and(zoomLevelProducts)

            if(products == 0) {
                mapViewModel.postMessage(de.talnolor.android.R.string.haf_error_livemap_check_filter)
            }
            params.setProducts(de.talnolor.utils.getProductSetAsString(products))
        }

        params.setJourneyFilter(mapViewModel.connectionJourneyFilter.value?.takeIf { it.isJourneyFiltered }?.journeyFilter)

        // bind the request to the selected station if the configuration asks for it
        var createsBindingToStationNumber = false
        // Binding happens only when the station filter is configured, it is not a button or its
        // button is selected, and the selected location has type 1.
        mapViewModel.mapConfiguration.value?.liveMapConfiguration?.let { config ->
            if (config.stationFilter && (!config.stationFilterAsButton || mapViewModel.selectedIndexLive.value == true)) {
                mapViewModel.selection.value?.location?.let {
                    if (it.type == 1) {
                        createsBindingToStationNumber = true
                    }
                }
            }
        }

        // An explicit stationFilterLocation takes precedence over the selection-derived station.
        val boundStation: Location? = mapViewModel.stationFilterLocation.value ?: if (createsBindingToStationNumber)
                    mapViewModel.selection.value?.location else null
        params.setStationFilter(
            boundStation?.stationNumber?.toString()
        )

        mapViewModel.mapConfiguration.value?.liveMapConfiguration?.apply {
            uicFilter?.let {
                params.setUicFilter(it)
            }
        }

        // Show loading indicator if device is online, else an offline message unless the offline indicator is configured
        if (context.isDeviceOnline()) {
            mapViewModel.showHint(de.talnolor.android.R.string.haf_map_notification_livemap, MapHintType.LOADING_INDICATOR)
        } else if (!MainConfig.getInstance().getBoolean("MAP_OFFLINE_INDICATOR",true)) {
            mapViewModel.postMessage(de.talnolor.android.R.string.haf_error_code_DEVICE_OFFLINE)
        }

        // Skips the provider call when the coroutine was cancelled while parameters were built,
        // e.g. by a restart.
        if (!currentCoroutineContext().isActive) {
            return emptyList()
        }

        val client = ProviderFactory2.createConfiguredProvider(context)
        return client.findMatchingJourneys(params).getOrDefault(emptyList())
    }

    /**
     * Restarts the request job; clears the current live map data if [fullRefresh] is set.
     */
    fun refresh(fullRefresh: Boolean) {
        debouncer.restart()
        if (fullRefresh) {
            mapViewModel.setLiveMapData(emptyMap())
        }
    }

    fun observe(lifecycleOwner: LifecycleOwner) {
        // The second block restarts the holder after ten seconds, which makes loading periodic.
        debouncer.launch({ JourneyCacheLoader(this).load() }, { waitTenSeconds(); debouncer.restart() })
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                debouncer.cancelAll()
            }
        })
        WeakReference(lifecycleOwner).let {
            mapViewModel.boundingBox.observe(lifecycleOwner) {
                observeRect(it)
            }

            mapViewModel.zoomLevel.observe(lifecycleOwner) {
                observeZoom(it)
            }
        }
    }

    private fun observeRect(geoRect: GeoRect?) {
        refreshIfNeeded()
    }

    private fun observeZoom(mapZoom: Float?) {
        refreshIfNeeded()
    }

    private fun refreshIfNeeded() {

        // Before observe has launched the job, map changes trigger nothing.
        if (debouncer.isStarted()) {
            // The camera counts as busy while either camera animation is active; reading both
            // flags under the controller's lock keeps them consistent.
            val loading = filterState?.let {
                synchronized(it) { it.defaultCamera.active || it.trackingCamera.active }
            } ?: false

            // Triggers only when no camera animation runs, or always in FREE tracking mode.
            if (!loading || mapViewModel.trackingMode.value == TrackingMode.FREE) {
                debouncer.trigger()
            }
        }
    }

    private suspend fun waitTenSeconds() {
        delay(10_000)
    }
}
