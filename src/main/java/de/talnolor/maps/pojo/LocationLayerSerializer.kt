/*
 * Reads and writes LocationLayer through LocationLayerSurrogate. An id-only entry becomes the
 * layer registered under that id in common, and any other entry becomes a new layer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocationLayerSerializer : KSerializer<LocationLayer> {
    /**
     * A registry of layers by id; nothing in this object fills it, and decoding only reads it.
     */
    val common = mutableMapOf<String, LocationLayer>()

    override val descriptor: SerialDescriptor = LocationLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): LocationLayer {
        with(decoder.decodeSerializableValue(LocationLayerSurrogate.serializer())) {
            // An id-only entry whose id is not registered is not an error; it becomes a layer with
            // only its id and the defaults set.
            if (hasOnlyID() && common.containsKey(id)) {
                return common[id]!!
            }
            // Builds the layer from all ten surrogate fields, including the nested geoFeature and
            // the zoom range.
            return LocationLayer(haitiKey, nameKey, iconKey, productMask, poiCategory, geoFeature, id, filterAttribute,
                minZoomlevel, maxZoomlevel)
        }
    }

    override fun serialize(encoder: Encoder, value: LocationLayer) {
        encoder.encodeSerializableValue(LocationLayerSurrogate.serializer(), with(value) {
            // Writes the full field set, so a layer obtained from common is written out in full
            // and not as a reference.
            LocationLayerSurrogate(haitiKey, nameKey, iconKey, productMask, poiCategory, geoFeature, id, filterAttribute,
                minZoomlevel, maxZoomlevel)
        })
    }
}
