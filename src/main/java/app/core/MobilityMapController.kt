/*
 * Supplies mobility locations to the cached map-data pipeline and rebuilds a MapLocationLoader
 * whenever the map view model's zoom, request options, mobility state or bounding box change.
 * Lists posted to mobilityData are exposed by source as a one-element group, and fetchItem wraps
 * them into a MapData. Each rebuild interrupts the previous loader before storing its replacement,
 * and clear interrupts whichever loader is current.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData

class MobilityMapController(private val mapViewModel: MapViewModel, private val config: MapConfiguration) : CachedMapDataProvider<List<LocationParams>, MapData>() {
    private var currentLoader: MapLocationLoader? = null
    private val mobilityDataSource: MutableLiveData<List<LocationParams>> = MutableLiveData<List<LocationParams>>()
    val mobilityData: MutableLiveData<List<LocationParams>> = mobilityDataSource
    /**
     * Each list is wrapped in a one-element list, so the whole set of locations forms a single
     * item of the cached source.
     */
    private val mobilityDataGrouped: LiveData<List<List<LocationParams>>> = Transformations.map(mobilityDataSource) {
        listOf(it)
    }
    /**
     * This is read once at construction; a configuration without mobility settings makes
     * shouldObserve return false.
     */
    private val mobilityMapEnabled = config.mobilityMapConfiguration?.enabled ?: false

    override val source: LiveData<List<List<LocationParams>>>
        get() = mobilityDataGrouped

    override fun shouldObserve(): Boolean {
        return mobilityMapEnabled
    }

    /**
     * The key pairs the list with each location's marker template id, so a change of template id
     * alone gives a different key.
     */
    override fun List<LocationParams>.toKey(): Any {
        return Pair(this, map { it.location.mapMarkerContentStyleTemplateId })
    }

    override suspend fun fetchItem(data: List<LocationParams>, context: Context): MapData {
        return MapData(locations = data)
    }

    override fun observe(context: Context, lifecycleOwner: LifecycleOwner, onItemsAdded: (Set<MapData>) -> Unit, onItemsRemoved: (Set<MapData>) -> Unit) {
        super.observe(context, lifecycleOwner, onItemsAdded, onItemsRemoved)

        // Every observed change rebuilds the loader, whatever its value. LiveData also delivers an
        // already-set value on registration, so this can run up to four times at start.
        val callbackUpdateLoader = { _: Any? -> updateMobilityLoader(this, context) }
        mapViewModel.zoomLevel.observe(lifecycleOwner) { callbackUpdateLoader(it) }
        mapViewModel.requestOptions.observe(lifecycleOwner) { callbackUpdateLoader(it) }
        mapViewModel.mobilityMapState.observe(lifecycleOwner) { callbackUpdateLoader(it) }
        mapViewModel.boundingBox.observe(lifecycleOwner) { callbackUpdateLoader(it) }
    }

    override fun clear() {
        super.clear()
        currentLoader?.interrupt()
    }

    private fun updateMobilityLoader(mapDataProvider: MobilityMapController, context: Context) {
        val mapDataConfig = mapDataProvider.config.mobilityMapConfiguration
        val mobilityMapState = mapDataProvider.mapViewModel.mobilityMapState.value
        val zoomLevel = mapDataProvider.mapViewModel.zoomLevel.value

        // Nothing happens until config, mobility state and zoom are all known; the bounding box
        // and request options may still be null.
        if (mapDataConfig != null && mobilityMapState != null && zoomLevel != null) {
            mapDataProvider.currentLoader?.interrupt()
            val newLoader = MapLocationLoader(
                context, MobilityMapLoader(mapDataProvider),
                mapDataConfig, mobilityMapState, mapDataProvider.mapViewModel.boundingBox.value,
                zoomLevel)
            newLoader.setRequestOptions(mapDataProvider.mapViewModel.requestOptions.value)
            // The loading message appears only when buildRequests returns true. The loader is
            // stored either way, so clear and the next update can interrupt it.
            if (newLoader.buildRequests()) {
                mapDataProvider.mapViewModel.showMessage(
                    R.string.haf_map_notification_loading,
                    newLoader
                )
            }
            mapDataProvider.currentLoader = newLoader
        }
    }
}
