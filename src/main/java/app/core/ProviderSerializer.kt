/*
 * Chooses the concrete TierUsageBase serializer from the JSON object's provider field before
 * decoding, falling back to DefaultUsageDto for a missing or unknown provider.
 */
package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ProviderSerializer : JsonContentPolymorphicSerializer<TierUsageBase>(TierUsageBase::class) {
	override fun selectDeserializer(element: JsonElement): DeserializationStrategy<TierUsageBase> {
		// jsonObject throws if the element is not an object, and jsonPrimitive throws if provider
		// is an array or object.
		return when (element.jsonObject["provider"]?.jsonPrimitive?.content) {
			"tier" -> TierProperties.serializer()
			"nextbike" -> NextBikeUsageDto.serializer()
			"taxi_deutschland" -> TaxiUsageDto.serializer()
			"stadtmobil_emobil" -> EmobilUsageDto.serializer()
			else -> DefaultUsageDto.serializer()
		}
	}
}
