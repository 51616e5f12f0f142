/*
 * Picks the usage class from the provider field at the top level of the object.
 */
package de.talnolor.booking.service

import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a usage as the class of its provider.
 */
object UsageSerializer : JsonContentPolymorphicSerializer<UsageDto>(UsageDto::class) {
    /**
     * A missing provider, JSON null or any string other than the two listed all fall through to
     * DefaultUsageDto.
     */
    override fun selectDeserializer(element: JsonElement) =
        when (element.jsonObject["provider"]?.jsonPrimitive?.contentOrNull) {
            "tier" -> TierUsageDto.serializer()
            "taxi_deutschland" -> TaxiUsageDto.serializer()
            else -> DefaultUsageDto.serializer()
        }
}
