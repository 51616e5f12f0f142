/*
 * Wraps a serializable list of nullable Map entries, empty when absent.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MapConfigurations(
    val map: List<Map?> = emptyList()
)
