/*
 * Serializable customer record of optional delivery and billing addresses, language preferences,
 * and passport and driver-license details; every field defaults to null, so any may be omitted.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class CustomerDataDto(
    val deliveryAddress: CustomerAddressDto? = null,
    val billingAddress: CustomerAddressDto? = null,
    val languagePreferences: List<String>? = null,
    val passportNumber: String? = null,
    val passportCountry: String? = null,
    val passportExpiryDate: String? = null,
    val driverLicenseNumber: String? = null,
)
