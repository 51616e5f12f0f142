/*
 * Serializable, all-nullable record of one identity card check result, together with its list of
 * mobility provider entries.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class IdentityCardCheckResultDto(
  val id: String? = null,
  val checkDateTime: String? = null,
  val driversLicense: Boolean? = null,
  val identityCard: Boolean? = null,
  val identType: String? = null,
  val pdfFilename: String? = null,
  val status: String? = null,
  val transactionId: String? = null,
  val identityCardCheckMobilityProviders: List<IdentityCardCheckMobilityProvider>?
)
