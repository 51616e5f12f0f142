/*
 * Turns the items of registered providers into rendered map markers and reports rendered sets to
 * the observer's add and remove callbacks. observe() stores the context, lifecycle owner and
 * callbacks, then subscribes to zoom, marker styles, selection and each provider's items. Any
 * change calls requestRefresh(), which runs refreshMarkers() in the owner's lifecycle scope
 * through loadRunner. refreshMarkers() compares the current provider items with loadedMapData,
 * styles, clusters and renders the locations, adds one highlighted marker for the selection, and
 * reports removals before additions. clear() undoes observe(), reports every shown set as removed
 * and clears the providers.
 */
package app.core

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import de.talnolor.data.GeoPoint
import de.talnolor.data.history.History
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.utils.createSelectedBitmap
import de.talnolor.utils.concurrency.ControlledRunner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * An [ItemSetObserver] that displays the locations of its [CachedMapDataProviders][CachedMapDataProvider]
 * as markers rendered with style templates from a [TemplateCache]. Locations that already have a bitmap
 * or are neither normal nor favorite locations are passed through unchanged.
 *
 * Also adds a highlighted marker for the current selection.
 */
class MapMarkerLayer(
    private val config: MapConfiguration,
    private val zoomLevel: MutableLiveData<Float>,
    private val selectionIntent: MapViewModel.SelectionLiveData,
    mapMarkerStylesFlow: MutableStateFlow<TemplateCache?>,
) :
    ItemSetObserver {
    /**
     * Null before observe() and after clear(); refreshMarkers() returns early while it is null.
     */
    private var context: Context? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var onItemsAdded: ((Set<MapData>) -> Unit)? = null
    private var onItemsRemoved: ((Set<MapData>) -> Unit)? = null
    /**
     * Converted to LiveData so it can be observed with the same lifecycle owner as zoom and
     * selection.
     */
    private val markerStyles = mapMarkerStylesFlow.asLiveData()

    private val loadRunner = ControlledRunner<Unit>()

    /**
     * Keyed by the marker appearance built for a location, so equal appearances reuse an earlier
     * render instead of rendering again.
     */
    private val bitmapCache = ByteCountLruCache()
    /**
     * Providers are only subscribed inside observe(), so one added after observe() is not watched
     * until observe() runs again.
     */
    private val providers: MutableList<CachedMapDataProvider<*, MapData>> = mutableListOf()
    /**
     * Maps each provider item to the rendered copy that was reported to onItemsAdded; the
     * selected-marker item is stored under itself.
     */
    private val loadedMapData = mutableMapOf<MapData, MapData>()

    // Kept as instances so that clear() removes the same observers that observe() added.
    private val zoomObserver = Observer<Float?> { requestRefresh() }
    private val styleObserver = Observer<TemplateCache?> { requestRefresh() }
    private val selectionObserver = Observer<MapLocationRequest?> { requestRefresh() }

    /**
     * Created on first use; the merge radius comes from config per location and zoom, and a pair
     * with a missing coordinate gets Double.MAX_VALUE as distance, putting it as far apart as
     * possible.
     */
    private val clusterer = lazy {
        LocationClusterer.ClusterConfiguration({ location, zoomLevel ->
            config.getMarkerMergeRadius(
                location,
                zoomLevel
            )
        }
        ) { p0, p1 -> squaredDistance(p0, p1) ?: Double.MAX_VALUE }
    }

    private val providerDataObserver = Observer<Set<MapData>?> { requestRefresh() }

    /**
     * Plain squared difference in degrees, not a geographic distance: (0,0) to (3,4) gives 9 + 16
     * = 25; null if either point is missing.
     */
    private fun squaredDistance(p0: GeoPoint?, p1: GeoPoint?): Double? {
        return if (p0 != null && p1 != null) {
            (p1.latitude - p0.latitude) * (p1.latitude - p0.latitude) + (p1.longitude - p0.longitude) * (p1.longitude - p0.longitude)
        } else {
            null
        }
    }

    fun addProvider(provider: CachedMapDataProvider<*, MapData>) {
        providers.add(provider)
    }

    override fun observe(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapData>) -> Unit,
        onItemsRemoved: (Set<MapData>) -> Unit
    ) {
        this.context = context
        this.lifecycleOwner = lifecycleOwner
        this.onItemsAdded = onItemsAdded
        this.onItemsRemoved = onItemsRemoved

        zoomLevel.observe(lifecycleOwner, zoomObserver)
        markerStyles.observe(lifecycleOwner, styleObserver)
        selectionIntent.observe(lifecycleOwner, selectionObserver)

        // Providers get no-op callbacks, so their own add and remove reports are ignored; this
        // layer reacts only to changes of their items LiveData.
        providers.forEach { provider ->
            with(provider) {
                observe(context, lifecycleOwner, EmptyItemsAddedCallback, EmptyItemsRemovedCallback)
                items.observe(lifecycleOwner, providerDataObserver)
            }
        }
    }

    override fun clear() {
        context = null
        lifecycleOwner = null

        zoomLevel.removeObserver(zoomObserver)
        markerStyles.removeObserver(styleObserver)

        selectionIntent.removeObserver(selectionObserver)

        // Runs before the callbacks are nulled so the consumer can take down every set this layer
        // reported.
        onItemsRemoved?.invoke(loadedMapData.values.toSet())
        onItemsAdded = null
        onItemsRemoved = null
        loadedMapData.clear()

        // Each provider is unsubscribed first, so clearing it does not trigger another refresh.
        providers.forEach { provider ->
            provider.items.removeObserver(providerDataObserver)
            provider.clear()
        }
    }

    /**
     * Triggers refreshing of locations and style-templates.
     */
    fun requestRefresh() {
        // With no lifecycle owner (before observe() or after clear()) nothing is launched.
        lifecycleOwner?.lifecycleScope?.launch {
            loadRunner.cancelPreviousThenRun {
                refreshMarkers()
            }
        }
    }

    /**
     * Builds a [MapData] instance for the selected location and returns it, or null if there's nothing to build.
     */
    private suspend fun buildSelectedMapData(context: Context): MapData? {
        // The previous selected item was already taken out of loadedMapData by refreshMarkers(),
        // so only provider markers are candidates; maxByOrNull keeps the first of equal
        // priorities, so sorting by distance first lets the nearest one win a tie.
        val allLocationParams = loadedMapData.values.toSet().flatMap { it.locations }
        val selectedLocation = selectionIntent.value

        //Among the unselected markers of the selected location, take the one with the highest icon priority, preferring the nearest.
        val nearestIdentifiedLocation = allLocationParams.asSequence()
            .filter { it.location == selectedLocation?.location && !it.selected }
            .sortedWith(this::sortDistance)
            .maxByOrNull { it.iconPriority }

        //Use the selected location as a default in case nothing can be found.
        val selectedParams = selectedLocation?.let {
            // Without params on the request, a NORMAL params object is built from the location
            // alone.
            it.params?.copy(type = LocationParamsType.NORMAL) ?: LocationParams(
                it.location,
                type = LocationParamsType.NORMAL
            )
        }?.apply {
            // Keeps an existing appearance but forces the NORMAL style, otherwise builds a default
            // appearance from these params.
            markerAppearance = markerAppearance?.copy(
                style = LocationParamsType.NORMAL
            ) ?: MarkerAppearanceFactory.fromLocationParams(context, this, MapMarkerFactory.defaultConfig)
        }

        (nearestIdentifiedLocation ?: selectedParams)?.let { copy ->
            val bitmap = copy.markerAppearance?.let { markerAppearance ->
                //Force highlight color and render.
                MapMarkerFactory.renderMarkerAsync(
                    context,
                    markerAppearance.copy(highlighted = true)
                )
            }

            // The bitmap is chosen in order: the highlighted render, a selected version of the
            // chosen params' bitmap, one made from the request's own bitmap, and finally one
            // generated from the params; the anchor follows the render when there is one.
            return MapData(
                locations = listOf(
                    copy.copy(
                        bitmap = bitmap?.bitmap ?: copy.bitmap?.let {
                            createSelectedBitmap(
                                context,
                                it, copy.anchor.x, copy.anchor.y
                            )
                        }
                            ?: selectionIntent.value?.params?.let { sp ->
                                sp.bitmap?.let {
                                    createSelectedBitmap(
                                        context,
                                        it,
                                        copy.anchor.x,
                                        copy.anchor.y
                                    )
                                }
                            } ?: createSelectedBitmap(context, copy),
                        anchor = bitmap?.anchor ?: copy.anchor,
                        iconPriority = 4000,
                        selected = true
                    )
                )
            )
        }
        // Reached when neither a matching loaded location nor selection params are available.
        return null
    }


    private suspend fun refreshMarkers() {
        // Exits before zoom is known or before observe(); the next zoom, style, selection or item
        // change triggers another refresh.
        val zoom = zoomLevel.value ?: return
        val context = context ?: return

        // Union of all providers' items; providers whose items are still null are skipped and
        // equal items merge.
        val currentItems = providers.mapNotNull { mp ->
            mp.items.value
        }.flatten().toMutableSet()

        // Items no longer provided, including last refresh's selected item, leave loadedMapData,
        // and their rendered copies are queued for removal.
        val toRemove = loadedMapData.keys.minus(
            currentItems
        ).mapNotNull {
            loadedMapData.remove(it)
        }.toMutableSet()

        val addedItems: MutableSet<MapData> = mutableSetOf()
        currentItems.forEach { mapData ->
            val newLocations = mapData.locations.map {
                // With showFavorites on, a NORMAL location found among History favorites is shown
                // as FAVORITE.
                if (it.type == LocationParamsType.NORMAL && config.showFavorites && History.isFavorite(it.location)) {
                    it.copy(type = LocationParamsType.FAVORITE)
                } else {
                    it
                }
            }.groupBy { locationParams ->
                (locationParams.type == LocationParamsType.NORMAL || locationParams.type == LocationParamsType.FAVORITE) && locationParams.bitmap == null
            }

            // Key false holds locations that already have a bitmap or are neither NORMAL nor
            // FAVORITE; they pass through unrendered.
            val locationsReadyForStyle = newLocations.getOrElse(false) { listOf() }
            val locationsWithStyle =
                newLocations.getOrElse(true) { listOf() }.mapNotNull {
                    // A template id missing from the cache at this zoom yields null and mapNotNull
                    // drops the location, as it does for a FAVORITE whose template size is HIDDEN;
                    // locations without an id use the default style.
                    val templateId = it.location.mapMarkerContentStyleTemplateId
                    val style = if (templateId != null) {
                        //Skip providing style for favorites that have a hidden style
                        markerStyles.value?.findTemplate(templateId, zoom).takeIf { mmst ->
                            !(it.type == LocationParamsType.FAVORITE && mmst?.markerSize == StopIconSize.HIDDEN)
                        }
                    } else {
                        MapMarkerFactory.defaultConfig
                    }

                    style?.let { s -> LocationWithStyle(it, s) }
                }

            // Groups by template id only where clustering is not OFF; the "" key gathers
            // unclustered locations and those without an id, and only non-empty keys are
            // clustered, so a cluster never mixes templates.
            val clusters =
                locationsWithStyle.groupBy { (if (it.style.clusterMode != SelectionMode.OFF) it.location.location.mapMarkerContentStyleTemplateId else null) ?: "" }
                    .map { (templateId, locations) ->
                        if (templateId.isNotEmpty()) {
                            LocationClusterer(clusterer.value).clusterLocations(locations, zoom)
                        } else {
                            locations
                        }
                    }.flatten()

            val clusteredParts = clusters.map { location ->
                MarkerAppearanceFactory.fromLocationParams(
                    context,
                    location.location,
                    location.style
                ).let {
                    // On a cache miss the marker is rendered once and stored under its appearance.
                    val marker = bitmapCache.get(it) ?: MapMarkerFactory.renderMarkerAsync(
                        context, markerAppearance = it
                    ).also { markerBitmap ->
                        bitmapCache.put(it, markerBitmap)
                    }
                    //Add markers and include data about which marker style was rendered.
                    location.location.copy(
                        bitmap = marker.bitmap,
                        anchor = marker.anchor,
                        markerAppearance = it
                    )
                }
            }

            // Pass-through locations come first, followed by the rendered ones.
            val fullSet = mapData.copy(
                locations = locationsReadyForStyle + clusteredParts
            )

            // put returns the copy reported by the previous refresh, or null for a new item.
            val previous = loadedMapData.put(mapData, fullSet)

            // Only a new item or a changed appearance or selected flag list is reported again; for
            // example, an item whose locations render the same appearances as before is left on
            // the map untouched.
            if (previous == null
                || (fullSet.locations.map { it.markerAppearance } != previous.locations.map { it.markerAppearance }
                        || fullSet.locations.map { it.selected } != previous.locations.map { it.selected })
            ) {
                // The old rendered copy is removed before its replacement is added.
                previous?.let { toRemove += it }

                addedItems += fullSet

            }
        }

        // Built after the loop so it sees this refresh's renders; storing it under itself lets the
        // next refresh's diff remove it.
        buildSelectedMapData(context)?.let {
            addedItems += it
            loadedMapData[it] = it
        }

        // Removals are reported before additions, so a replaced set is taken down before its new
        // copy appears.
        onItemsRemoved?.invoke(toRemove)
        onItemsAdded?.invoke(addedItems)
    }

    /**
     * A missing coordinate counts as distance 1.0: with the selection at (0,0), a location at
     * (0.5,0) scores 0.25 and sorts before one without coordinates.
     */
    private fun sortDistance(a: LocationParams, b: LocationParams): Int {
        val d1 = squaredDistance(
            selectionIntent.value?.location?.coordinate,
            a.location.coordinate
        ) ?: 1.0
        val d2 = squaredDistance(
            selectionIntent.value?.location?.coordinate,
            b.location.coordinate
        ) ?: 1.0
        return d1.compareTo(d2)
    }

}
