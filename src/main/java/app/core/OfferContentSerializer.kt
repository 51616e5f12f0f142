/*
 * Chooses the concrete deserializer for a ContentSpec by reading the string at offer.provider.
 * Each known provider value maps to its own order item DTO serializer. A missing offer, a missing
 * provider or an unknown value falls back to DefaultOrderItemResponseDto.
 */
package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object OfferContentSerializer : JsonContentPolymorphicSerializer<ContentSpec>(ContentSpec::class) {
    /**
     * jsonObject and jsonPrimitive throw IllegalArgumentException when the element or a nested
     * value has another JSON shape, instead of falling back to the default.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out ContentSpec> = when (element.jsonObject["offer"]?.jsonObject?.get("provider")?.jsonPrimitive?.content) {
        "stadtmobil_emobil" -> EmobilOrderItemResponseDto.serializer()
        "tier" -> TierOrderItemResponseDto.serializer()
        "nextbike" -> NextBikeOrderItemResponseDto.serializer()
        "taxi_deutschland" -> TaxiOrderItemResponseDto.serializer()
        else -> DefaultOrderItemResponseDto.serializer()
    }
}
