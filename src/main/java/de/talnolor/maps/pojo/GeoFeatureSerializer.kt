/*
 * Converts GeoFeature to and from GeoFeatureSurrogate's serialized form by copying the four fields
 * across. When decoding, an id-only input is replaced by the feature stored in common under that
 * id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object GeoFeatureSerializer : KSerializer<GeoFeature> {
    // Known features, returned as-is when the input only carries their id
    val common = mutableMapOf<String, GeoFeature>()

    /**
     * Reusing the surrogate's descriptor keeps this serializer's schema identical to the
     * surrogate's.
     */
    override val descriptor: SerialDescriptor = GeoFeatureSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): GeoFeature {
        val geoFeature = decoder.decodeSerializableValue(GeoFeatureSurrogate.serializer())
        // If the id has no entry in common, decoding falls through and builds a new feature from
        // the decoded fields.
        if (geoFeature.hasOnlyID() && common.containsKey(geoFeature.id)) {
            return common[geoFeature.id]!!
        }
        return GeoFeature(
            id = geoFeature.id,
            query = geoFeature.query,
            provider = geoFeature.provider,
            type = geoFeature.type,
        )
    }

    /**
     * Encoding never reads common, so every field is copied into the surrogate.
     */
    override fun serialize(encoder: Encoder, value: GeoFeature) {
        val surrogate = GeoFeatureSurrogate(
            id = value.id,
            query = value.query,
            provider = value.provider,
            type = value.type,
        )
        encoder.encodeSerializableValue(GeoFeatureSurrogate.serializer(), surrogate)
    }
}
