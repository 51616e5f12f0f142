/*
 * Reads and writes BaseHaitiLayer values in the HaitiLayerSurrogate shape. When decoding, a layer
 * that carries only an id is swapped for the layer registered under that id in common.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BaseHaitiLayerSerializer : KSerializer<BaseHaitiLayer> {
    /**
     * A registry of layers by id; nothing in this object fills it, and decoding only reads it.
     */
    val common = mutableMapOf<String, BaseHaitiLayer>()

    override val descriptor: SerialDescriptor = HaitiLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): BaseHaitiLayer {
        val layer = decoder.decodeSerializableValue(HaitiLayerSurrogate.serializer())
        // An id-only layer whose id is not registered falls through and is returned as decoded.
        if (layer.hasOnlyID() && common.containsKey(layer.id)) {
            return common[layer.id]!!
        }
        // Returns the surrogate itself as the layer, without copying it into another type.
        return layer
    }

    override fun serialize(encoder: Encoder, value: BaseHaitiLayer) {
        encoder.encodeSerializableValue(HaitiLayerSurrogate.serializer(), with(value) {
            // Writes all eleven fields, including the zoom range, so a shared layer is written in
            // full and not as a bare id.
            HaitiLayerSurrogate(id, url, retinaUrl, hosts, onlyOnline, boundingBox, boundingBoxMax, notice, alpha,
                minZoomlevel, maxZoomlevel)
        })
    }
}
