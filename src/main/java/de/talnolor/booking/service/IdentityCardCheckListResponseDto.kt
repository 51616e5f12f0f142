/*
 * Serializable holder for identity card check results and a count; missing fields decode as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckListResponseDto(
    val items: List<IdentityCardCheckResultDto>? = null,
    val totalCount: Int? = null
)
