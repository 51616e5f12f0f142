/*
 * Serializable response pairing a provider id with a context string; both fields are required and
 * non-null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class BookeeContextResponseDto(
    val providerId: String,
    val context: String
)
