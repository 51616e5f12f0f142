/*
 * Carries one customer record for kotlinx.serialization, keeping language preferences and both
 * addresses as raw JSON objects rather than typed classes.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only uuid, email, customerNumber, firstName and lastName lack defaults, so decoding fails if any
 * is missing; every other field becomes null when absent.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OrderServiceCustomerDto")
data class OrderServiceCustomerDto(
    val uuid: String,
    val email: String,
    val languagePreferences: List<JsonObject>? = null,
    val customerNumber: String,
    val firstName: String,
    val lastName: String,
    val title: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val deliveryAddress: JsonObject? = null,
    val billingAddress: JsonObject? = null,
    val salutation: String? = null,
    val company: String? = null,
    val phone: String? = null,
    val fax: String? = null,
    val unregistered: Boolean? = null,
)
