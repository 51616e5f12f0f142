/*
 * Holds live map settings as a kotlinx.serialization data class; every property has a default, so
 * decoding accepts input that leaves any of them out.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Only enabled is a var, so it alone can change in place; any other change needs copy, and
 * uicFilter stays null unless it is given.
 */
@Serializable
data class LiveMap(
    var enabled: Boolean = false,
    val optionTrainNumbers: Boolean = true,
    val multiTrainClick: Boolean = false,
    val followTrain3D: Boolean = true,
    val zugposModes: List<String> = emptyList(),
    val products: List<LiveMapProduct> = emptyList(),
    val stationInfos: Boolean = false,
    val journeyFilter: Boolean = false,
    val connectionFilter: Boolean = false,
    val livemapButton: Boolean = false,
    val stationFilter: Boolean = false,
    val uicFilter: String? = null,
    val stationFilterAsButton: Boolean = false,
    val autoShowRoute: Boolean = true,
    val drawRealtimeHint: Boolean = true,
    val hideRouteDetailsButton: Boolean = false,
    val showTrainNumberOption: Boolean = false,
    val toolboxToggle: Boolean = false
)
