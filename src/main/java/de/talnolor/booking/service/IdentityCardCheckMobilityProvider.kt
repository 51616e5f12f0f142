/*
 * Serializable record of an id, a PDF upload time kept as plain text, and a mobility provider
 * entry; all three fields are nullable.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckMobilityProvider(
    val id: IdentityCardCheckMobilityProviderId? = null,
    val pdfUploadDateTime: String? = null,
    val mobilityProvider: MobilityProviderApprovalEntryDto? = null
)
