/*
 * Serializable reachability record in which only calculationUrl can be reassigned after
 * construction.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class Reachability(
    var calculationUrl: String,
    val url: String,
    val retinaUrl: String? = null,
    val id: String? = null,
    val maxDuration: Int = 20,
)
