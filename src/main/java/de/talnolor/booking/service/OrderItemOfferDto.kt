/*
 * Carries one order-item offer as serializable data, with offer and request properties typed by
 * the class parameters.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Covariant parameters let narrower property types stand in for wider ones; only price and
 * currency lack defaults, so decoding fails without them.
 */
@Serializable
data class OrderItemOfferDto<out TR : OfferRequestProperties, out TO : OfferProperties>(
    val id: String? = null,
    val context: String? = null,
    val flow: String? = null,
    val name: String? = null,
    val description: String? = null,
    val product: String? = null,
    val provider: String? = null,
    val signedOffer: String? = null,
    val requirements: List<RequirementDto>? = null,
    val price: Int,
    val estimatedPrice: Boolean? = null,
    val currency: String,
    val parameters: List<OrderItemOfferParameterDto>? = null,
    val offerProperties: TO? = null,
    val requestProperties: TR? = null
)
