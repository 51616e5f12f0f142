/*
 * Serializable approval entry where only providerId is required; email and name default to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class MobilityProviderApprovalEntryDto(
  val providerId: String,
  val emailAddress: String? = null,
  val name: String? = null
)
