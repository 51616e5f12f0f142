/*
 * Serializable pair of two optional ids, each null when missing from the input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckMobilityProviderId(
    val identityCardCheckId: String? = null,
    val mobilityProviderId: String? = null,
)
