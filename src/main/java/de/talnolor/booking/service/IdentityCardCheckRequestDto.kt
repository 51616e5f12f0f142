/*
 * Serializable wrapper around a required, non-null list of mobility provider approval entries.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckRequestDto(
    val mobilityProviders: List<MobilityProviderApprovalEntryDto>,
)
