/*
 * Map listener that, while attached, collects the map's non-null bounding boxes and passes each
 * one to RectCollector, which reloads the service area for this layer's feature. Detaching cancels
 * that collection and clears the map layers.
 */
package app.core

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.GeoFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MapFeatureLayer(val context: Context, provider: String) : MapViewModelListener {
    val feature = GeoFeature(provider, null, provider)
    private var job: Job? = null

    override fun onMapAttached(viewModel: MapViewModel) {
        job = viewModel.viewModelScope.launch {
            viewModel.boundingBox.asFlow()
                .filterNotNull()
                .cancellable()
                .collect(RectCollector(viewModel, this@MapFeatureLayer))
        }
    }

    override fun onMapDetached(viewModel: MapViewModel) {
        // Cancel before clearing, so the collector is stopped before the layers are cleared.
        job?.cancel()
        viewModel.clearHaitiLayers()
    }
}
