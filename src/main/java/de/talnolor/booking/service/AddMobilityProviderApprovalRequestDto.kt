/*
 * Serializable request data for approving a mobility provider; every field defaults to null, so a
 * missing key decodes as null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class AddMobilityProviderApprovalRequestDto(
    val additionalData: String? = null,
    val dataProtectionRules: String? = null,
    val marketing: String? = null,
    val termsAndConditions: String? = null,
    val mobilityProvider: MobilityProviderApprovalEntryDto? = null,
)
