package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * A property of a service offer.
 *
 * @property key The key of the property.
 * @property value The value of the property.
 */
@Serializable
data class ServiceOfferPropertyDto(
    val key: String? = null,
    val value: String? = null
)
