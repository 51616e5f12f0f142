/*
 * Serializable holder for a radius in meters and minutes, a zoom range and an optional text name.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * The zoom levels have no defaults, so decoded input must contain both or decoding fails.
 */
@Serializable
data class WalkCircle(
        var meterRadius: Float = 0f,
        var minuteRadius: Float = 0f,
        var minZoomLevel: Float,
        var maxZoomLevel: Float,
        var textResName: String? = null)
