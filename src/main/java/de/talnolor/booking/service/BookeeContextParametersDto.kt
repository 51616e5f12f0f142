/*
 * Serializable context for a provider; decoding fails without providerId or start, since they have
 * no defaults, while end and distanceInMeter may be absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class BookeeContextParametersDto(
    val providerId: String,
    val start: GeoLocationDto,
    val end: GeoLocationDto? = null,
    val distanceInMeter: Int? = null,
)
