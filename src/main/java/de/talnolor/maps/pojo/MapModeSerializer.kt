/*
 * Reads and writes MapMode through MapModeSurrogate. On decoding, an entry with only an id becomes
 * the mode stored under that id in common. Any other entry is copied, all nineteen fields, into a
 * new MapMode.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MapModeSerializer : KSerializer<MapMode> {
    /**
     * A registry of modes by id, filled outside this object.
     */
    val common = mutableMapOf<String, MapMode>()

    override val descriptor: SerialDescriptor = MapModeSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): MapMode {
        with(decoder.decodeSerializableValue(MapModeSurrogate.serializer())) {
            if (hasOnlyID() && common.containsKey(id)) {
                // MapMode has var fields, and this returns the registered object itself. A change
                // to one decoded reference therefore changes the mode for every other reference
                // and for common.
                return common[id]!!
            }
            // If the id is not registered, this builds a new mode with the surrogate's values.
            return MapMode(id, nameKey, name, previewImageName, styleUrl, urls, retinaUrls, hosts, systemModeMap,
                systemModeSatellite, noticeKey, notice, offlineSupport, boundingBox, boundingBoxMax, alpha,
                availableInStyle, minZoomlevel, maxZoomlevel)
        }
    }

    override fun serialize(encoder: Encoder, value: MapMode) {
        encoder.encodeSerializableValue(MapModeSurrogate.serializer(), with(value) {
            // Writes every field, so a mode obtained from common is written in full.
            MapModeSurrogate(id, nameKey, name, previewImageName, styleUrl, urls, retinaUrls, hosts, systemModeMap,
                systemModeSatellite, noticeKey, notice, offlineSupport, boundingBox, boundingBoxMax, alpha,
                availableInStyle, minZoomlevel, maxZoomlevel)
        })
    }
}
