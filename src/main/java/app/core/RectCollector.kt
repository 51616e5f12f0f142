/*
 * Flow collector that, for each emitted rectangle, fetches the layer feature's geometries for its
 * two corners and sets them as the map's service area, or an empty list when none come back.
 */
package app.core

import de.talnolor.data.GeoRect
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.flow.FlowCollector

class RectCollector(private val viewModel: MapViewModel, private val layer: MapFeatureLayer) :
    FlowCollector<GeoRect> {
    override suspend fun emit(value: GeoRect) {
        val list = layer.feature.fetchMapGeometries(
            layer.context,
            listOf(value.lowerLeft, value.upperRight)
        )
        viewModel.setServiceArea(list ?: emptyList())
    }
}
