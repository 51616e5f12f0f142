/*
 * Holds a customer's address and contact name as a serializable value; every field defaults to
 * null, so input missing any key still decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Data class equality and copy cover all twelve fields.
 */
@Serializable
data class CustomerAddressDto(
    val street: String? = null,
    val addressAdditional: String? = null,
    val houseNumber: String? = null,
    val houseNumberAdditional: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val country: String? = null,
    val title: String? = null,
    val salutation: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null
)
