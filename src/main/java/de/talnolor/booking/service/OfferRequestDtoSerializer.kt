package de.talnolor.booking.service

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Writes an offer request as its own class; reads it as the class of its provider.
 */
object OfferRequestDtoSerializer : JsonContentPolymorphicSerializer<OfferRequestDto>(OfferRequestDto::class) {
    override fun selectDeserializer(element: JsonElement) =
        when (element.jsonObject["providerId"]?.jsonPrimitive?.contentOrNull) {
            "tier" -> TierOfferRequestDto.serializer()
            else -> TaxiOfferRequestDto.serializer()
        }
}
