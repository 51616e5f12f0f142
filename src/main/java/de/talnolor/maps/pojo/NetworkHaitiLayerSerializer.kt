/*
 * Converts NetworkHaitiLayer to and from NetworkHaitiLayerSurrogate for kotlinx.serialization,
 * copying the same twelve fields in both directions. On decode, a surrogate for which hasOnlyID
 * holds and whose id is a key of BaseHaitiLayerSerializer.common yields that shared entry instead
 * of a new object. Encoding passes every field to the surrogate, so the id-only shortcut applies
 * to input only.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NetworkHaitiLayerSerializer : KSerializer<NetworkHaitiLayer> {
    /**
     * Reusing the surrogate's descriptor makes formats see the surrogate's shape.
     */
    override val descriptor: SerialDescriptor = NetworkHaitiLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): NetworkHaitiLayer {
        val input = decoder.decodeSerializableValue(NetworkHaitiLayerSurrogate.serializer())
        // Both checks must pass; an unknown id falls through to building a layer from the fields.
        return if (input.hasOnlyID() && BaseHaitiLayerSerializer.common.containsKey(input.id)) {
            // The not-null assertion cannot fail here, because containsKey was checked just
            // before.
            BaseHaitiLayerSerializer.common[input.id]!! as NetworkHaitiLayer
        } else {
            NetworkHaitiLayer(
                input.enabled,
                input.id,
                input.url,
                input.retinaUrl,
                input.hosts,
                input.onlyOnline,
                input.boundingBox,
                input.boundingBoxMax,
                input.notice,
                input.alpha,
                input.minZoomlevel,
                input.maxZoomlevel,
            )
        }
    }

    override fun serialize(encoder: Encoder, value: NetworkHaitiLayer) {
        encoder.encodeSerializableValue(
            NetworkHaitiLayerSurrogate.serializer(),
            value.run {
                NetworkHaitiLayerSurrogate(
                    enabled,
                    id,
                    url,
                    retinaUrl,
                    hosts,
                    onlyOnline,
                    boundingBox,
                    boundingBoxMax,
                    notice,
                    alpha,
                    minZoomlevel,
                    maxZoomlevel,
                )
            }
        )
    }
}
