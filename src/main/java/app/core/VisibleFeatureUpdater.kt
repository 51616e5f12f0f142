/*
 * Syncs a shared geometry cache with the features visible at the current zoom. Entries for
 * features no longer visible are dropped and the rest is emitted at once. Each visible feature is
 * then fetched in turn, stored and emitted again, so geometries appear one by one.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

internal class VisibleFeatureUpdater(
    private val mapState: MobilityMapState,
    private val cache: MapGeometryCache,
    private val zoomLevel: Int,
    private val context: Context,
    private val points: List<GeoPoint>,
) {
    suspend fun loadVisibleGeometries() {
        // filter the geoFeatures which will be loaded on this zoomLevel and which itemGroup is activated.
        val quickSelectionListItems =
            mapState.featureGroups.flatMap { itemGroup ->
                itemGroup.quickSelectionItem.filter { quickSelectionItem ->
                    quickSelectionItem.isEnabled &&
                        itemGroup.isItemEnabled(quickSelectionItem) &&
                        quickSelectionItem.layerRef?.let { layerRef ->
                            val minZoomLevel = layerRef.minZoomlevel ?: 0
                            // Missing bounds mean no limit, and both ends are inclusive. For
                            // example, with min 12 and no max, zoom 10 is excluded and zoom 12 is
                            // included. Items without a layerRef are excluded.
                            val maxZoomLevel = layerRef.maxZoomlevel ?: Int.MAX_VALUE
                            zoomLevel <= maxZoomLevel && minZoomLevel <= zoomLevel
                        } ?: false
                }
            }
        val geoFeatures = quickSelectionListItems.mapNotNull { it.layerRef?.geoFeature }

        // Check if any geometries need to be removed
        val keysToRemove = cache.cache.keys - geoFeatures.map { it.id }
        // Removing keys from the key set drops their entries.
        cache.cache.keys.removeAll(keysToRemove)

        // emit all cached geometries
        cache.geometries.emit(cache.cache.values.filterNotNull().flatten())

        geoFeatures.forEach {
            // A null fetch skips the feature and keeps any earlier entry for it.
            val mapGeometry = it.fetchMapGeometries(context, points) ?: return@forEach
            cache.cache[it.id] = mapGeometry

            // emit all cached geometries
            cache.geometries.emit(cache.cache.values.filterNotNull().flatten())
        }
    }
}
