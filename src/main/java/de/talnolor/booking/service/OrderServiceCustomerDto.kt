/*
 * Carries one customer record for kotlinx.serialization, with optional delivery and billing
 * addresses nested as CustomerAddressDto.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Decoding fails if uuid, email, customerNumber, firstName or lastName is missing, because only
 * those lack defaults; every other field falls back to null.
 */
@Serializable
data class OrderServiceCustomerDto(
    val uuid: String,
    val createdAt: Int? = null,
    val email: String,
    val languagePreferences: List<String>? = null,
    val customerNumber: String,
    val firstName: String,
    val lastName: String,
    val title: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val deliveryAddress: CustomerAddressDto? = null,
    val billingAddress: CustomerAddressDto? = null,
    val salutation: String? = null,
    val company: String? = null,
    val phone: String? = null,
    val fax: String? = null,
)
