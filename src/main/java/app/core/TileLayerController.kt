/*
 * Keeps the map's tile layers in step with MapViewModel and reports changes through three
 * callbacks. After observe is called, a change in the enabled flag adds or removes the traffic
 * layer. While the owner is at least STARTED, each emission of haitiLayers updates one cached
 * HaitiTileProvider per id and reports the current set.
 */
package app.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import kotlinx.coroutines.launch

class TileLayerController(
    private val context: Context,
    private val mapViewModel: MapViewModel,
    private val onNewTileProviders: (Set<TileUrlProvider>) -> Unit,
    private val onLayerUpdate: (TileUrlProvider) -> Unit,
    private val onLayerRemove: (TileUrlProvider) -> Unit,
) {

    /**
     * Null until the first value, so the first emission always adds or removes the traffic layer.
     */
    private var enabled: Boolean? = null
    /**
     * Providers stay cached by id even after their id disappears. A later emission with that id
     * reuses the same provider.
     */
    private val layersByProvider = HashMap<String, HaitiTileProvider>()
    private val tileLoader = TrafficTileProvider(context, mapViewModel)

    fun observe(lifecycleOwner: LifecycleOwner) {
        mapViewModel.tileLayerEnabled().observe(lifecycleOwner) {
            if (it != enabled) {
                enabled = it
                if (!it) {
                    onLayerRemove(tileLoader)
                } else {
                    onNewTileProviders(setOf(tileLoader))
                    onLayerUpdate(tileLoader)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts from a fresh collect when the owner
            // starts again.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mapViewModel.haitiLayers().collect { tileSets ->
                    // Layers that are no longer present lose their selection
                    layersByProvider.entries.forEach { (id, layer) ->
                        if (tileSets.containsKey(id) == false) {
                            layer.updateSelection(HashSet())
                        }
                    }

                    val tileUrlProviders = tileSets.map { (id, binary) ->
                        val layer = layersByProvider.getOrPut(id) {
                            HaitiTileProvider(context, binary.second, onLayerRemove, onLayerUpdate)
                        }
                        layer.updateSelection(binary.first)
                        layer
                    }.toSet()
                    // The set holds only ids in this emission, so layers just cleared above are
                    // left out.
                    onNewTileProviders(tileUrlProviders)
                }
            }
        }
    }
}
