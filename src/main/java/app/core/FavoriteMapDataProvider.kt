/*
 * Supplies the map markers for favorite locations. The favorites flow is turned into LiveData and
 * combined with the current bounding box through GeoRectLocationFilter. fetchItem then turns each
 * remaining SmartLocation into marker MapData. Observation is switched on only when the
 * configuration shows favorites or take-me-there markers.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import de.talnolor.data.GeoRect
import androidx.lifecycle.asLiveData
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * The MapDataProvider for favorites
 */
class FavoriteMapDataProvider(context: Context, config: MapConfiguration, currentBoundingBox: LiveData<GeoRect?>) :
    CachedMapDataProvider<SmartLocation, MapData>() {

    /**
     * Built by multiMapLiveData from the favorites and the bounding box, with
     * GeoRectLocationFilter as the function that combines them.
     */
    private val locations: LiveData<List<SmartLocation>> =
        multiMapLiveData(FavoriteLocationsFlow(config, context).favorites.asLiveData(), currentBoundingBox, GeoRectLocationFilter)
    /**
     * Read once at construction, so later changes to config do not switch observation on or off.
     */
    private val enabled = config.showFavorites || config.showTakeMeThere

    override fun shouldObserve() = enabled

    override val source: LiveData<List<SmartLocation>>
        get() = locations

    override suspend fun fetchItem(smartLocation: SmartLocation, context: Context): MapData {
        return MapData.loadTakeMeMarker(context, smartLocation, LocationParamsType.FAVORITE).also {
            it.locations.forEach { locationParams ->
                locationParams.iconPriority = 2000
                // Offsets each marker just past its location's own z-index; for example, a zIndex
                // of 5.0 gives an offset of 5.001.
                locationParams.setZIndexOffset(locationParams.location.zIndex + 0.001f)
                // The marker title is the favorite marker description string with the location
                // name filled in.
                locationParams.title = context.getString(
                    R.string.haf_map_favorite_marker_description, locationParams.location.name
                )
            }
        }
    }

}
