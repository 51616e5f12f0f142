package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.positioning.GeoPositioning
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import de.talnolor.utils.getDrawableByName

/**
 * The WalkCircleProvider is a cached provider that provides [MapWalkCircle]s around the current position, taken from [MapConfiguration.getWalkCircles] and filtered by the zoom level.
 * The walk circles will be hidden if the current map state does not enable them.
 * @param config the [MapConfiguration] that will provide the walk circles
 * @param zoomLevel the [LiveData] representing the zoom level of the map to gate the visibility of the walk circles
 * @param mapState the [LiveData] representing the current [MobilityMapState] of the map
 */
class WalkCircleProvider(private val config: MapConfiguration, zoomLevel: MutableLiveData<Float>, mapState: MapViewModel.MapStateLiveData) : CachedMapDataProvider<MapWalkCircle, MapData>() {
    private var position: GeoPositioning? = null
    private val zoomLevel: LiveData<Float> = zoomLevel
    private val mapState: LiveData<MobilityMapState?> = mapState
    private val walkCircleItems = MutableLiveData<List<MapWalkCircle>>()
    private val enabled = true
    override fun shouldObserve() : Boolean {
        return enabled
    }
    override val source: LiveData<List<MapWalkCircle>>
        get() = walkCircleItems

    override suspend fun fetchItem(item : MapWalkCircle, context: Context) : MapData {
        val walkCircle = item
        val walkCirclesConfig = config.walkCircles
        val drawable = context.getDrawableByName(walkCirclesConfig?.iconResName)
        return MapData.createWalkCircle(context, walkCircle.circle, walkCircle.center, drawable)
    }

    private fun updateWalkCircles(zoom: Float?) {
        // An explicit zoom wins, then the current zoom value, then 21.0f, so with no known zoom
        // only circles whose range reaches 21 pass the filter.
        val zoomLevel = zoom ?: this.zoomLevel.value ?: 21.0f
        //if the current map state does not enable walk circles, hide all of them
        if ((mapState.value)?.walkCirclesEnabled != true) {
            // postValue lets this run from the position collector's coroutine as well as from
            // observers.
            walkCircleItems.postValue(emptyList())
            return
        }
        val point = position?.point
        walkCircleItems.postValue(config.walkCircles?.let { walkCircles ->
            walkCircles.circles.filter{ (zoomLevel <= it.maxZoomLevel && it.minZoomLevel <= zoomLevel) }.mapNotNull {
                // Until a first position arrives this yields an empty list, so no circle is drawn.
                point?.let { center -> MapWalkCircle(it, center)  }
            }
        } ?: emptyList())
    }

    private val zoomObserver = Observer<Float> {
        updateWalkCircles(it)
    }

    override fun observe(context: Context, lifecycleOwner : LifecycleOwner, onAdded: (Set<MapData>) -> Unit, onRemoved: (Set<MapData>) -> Unit) {
        super.observe(context, lifecycleOwner, onAdded, onRemoved)
        //on changes to the zoom level, update the walk circles list
        zoomLevel.observe(lifecycleOwner, zoomObserver)
        //on changes to the map state, show or hide the walk circles
        val modeJob = Observer<MobilityMapState?> {
            updateWalkCircles(null)
        }
        mapState.observe(lifecycleOwner, modeJob)
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and a fresh flow is created on each restart.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                CallbackFlowFactory.createFlow(context).collect(PositionFlowCollector())
            }
        }
    }

    override fun clear() {
        super.clear()
        zoomLevel.removeObserver(zoomObserver)
    }

    private inner class PositionFlowCollector : FlowCollector<GeoPositioning> {
        override suspend fun emit(value: GeoPositioning) {
            position = value
            // Position updates only republish once a zoom value exists; before that the fix is
            // only stored.
            zoomLevel.value?.let { updateWalkCircles(it) }
        }
    }

}
