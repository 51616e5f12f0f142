/*
 * Holds lists of map geometries keyed by string in a concurrent map, and exposes a shared flow
 * that geometry lists can be emitted to. loadGeometries builds a VisibleFeatureUpdater from the
 * map state, this cache and the other arguments, and runs it as a suspending block on the default
 * dispatcher, so the caller suspends until the updater finishes.
 */
package app.core

import android.app.Application
import de.talnolor.data.MapGeometry
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class MapGeometryCache {
    val cache: ConcurrentHashMap<String, List<MapGeometry>> = ConcurrentHashMap()
    /**
     * A MutableSharedFlow with default settings has no replay, so collectors only get lists
     * emitted after they subscribe.
     */
    private val sharedGeometries = MutableSharedFlow<List<MapGeometry>>()
    val geometries = sharedGeometries


    suspend fun loadGeometries(
        application : Application,
        mapState: MobilityMapState,
        defaultZoom: Int,
        validGeometryTypes: List<MapGeometry.ObjectType>,
        ) {
            // the updater is the suspending block run on the default dispatcher
            @Suppress("UNCHECKED_CAST")
            withContext(
                Dispatchers.Default,
                VisibleFeatureUpdater(
                    mapState,
                    this@MapGeometryCache,
                    defaultZoom,
                    application,
                    validGeometryTypes,
                    null
                ) as suspend CoroutineScope.() -> Unit
            )

    }

}
