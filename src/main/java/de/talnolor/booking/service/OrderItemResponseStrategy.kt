/*
 * Picks the deserializer for an order item from the provider string nested inside its offer
 * object.
 */
package de.talnolor.booking.service

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads an order item as the class of the provider of its offer.
 */
object OrderItemResponseStrategy : JsonContentPolymorphicSerializer<OrderItemResponseDto>(OrderItemResponseDto::class) {
    /**
     * If offer is missing or not an object, the as? cast yields null and the default class is
     * used. "tier" picks the Tier class and "taxi_deutschland" the Taxi class; any other string
     * does the same as null.
     */
    override fun selectDeserializer(element: JsonElement) =
        when ((element.jsonObject["offer"] as? JsonObject)?.get("provider")?.jsonPrimitive?.contentOrNull) {
            "tier" -> TierOrderItemResponseDto.serializer()
            "taxi_deutschland" -> TaxiOrderItemResponseDto.serializer()
            else -> DefaultOrderItemResponseDto.serializer()
        }
}
