/*
 * Carries one service offer for kotlinx serialization; every field is nullable and defaults to
 * null, so decoding succeeds even when any key is absent.
 */
package de.talnolor.booking.service

import app.core.ParameterDto
import kotlinx.serialization.Serializable

/**
 * Nested requirement, parameter and property lists must also be serializable types for this class
 * to encode or decode.
 */
@Serializable
data class ServiceOfferDto(
    val id: String? = null,
    val flow: String? = null,
    val name: String? = null,
    val description: String? = null,
    val product: String? = null,
    val provider: String? = null,
    val requirements: List<RequirementDto>? = null,
    val price: Long? = null,
    val estimatedPrice: Boolean? = null,
    val currency: String? = null,
    val context: String? = null,
    val signedOffer: String? = null,
    val parameters: List<ParameterDto>? = null,
    val properties: List<ServiceOfferPropertyDto>? = null
)
