/*
 * Reads and writes BoundingBox through BoundingBoxSurrogate. When decoding, a box that carries
 * only an id is replaced by the box registered under that id in common.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BoundingBoxSerializer : KSerializer<BoundingBox> {
    /**
     * A registry of boxes by id; nothing in this object adds to it.
     */
    val common = mutableMapOf<String, BoundingBox>()

    override val descriptor: SerialDescriptor = BoundingBoxSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): BoundingBox {
        val box = decoder.decodeSerializableValue(BoundingBoxSurrogate.serializer())
        // Returns the registered object itself, so equal ids give the same instance. An id that is
        // not registered falls through to a new box.
        if (box.hasOnlyID() && common.containsKey(box.id)) {
            return common[box.id]!!
        }
        // Copies the five fields, so callers get the data class and not the surrogate.
        return BoundingBox(box.minLatitude, box.maxLatitude, box.minLongitude, box.maxLongitude, box.id)
    }

    override fun serialize(encoder: Encoder, value: BoundingBox) {
        encoder.encodeSerializableValue(
            BoundingBoxSurrogate.serializer(),
            BoundingBoxSurrogate(value.minLatitude, value.maxLatitude, value.minLongitude, value.maxLongitude, value.id)
        )
    }
}
