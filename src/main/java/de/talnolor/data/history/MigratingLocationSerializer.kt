package de.talnolor.data.history

import de.talnolor.data.Location
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * [KSerializer] for [Location] which falls back to decoding the location from a string
 * when it cannot be decoded as a serialized [Location].
 */
internal class MigratingLocationSerializer : KSerializer<Location> {
    /**
     * serialize always writes the structured form, so a legacy location is written back in the new
     * shape.
     */
    override val descriptor: SerialDescriptor = Location.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Location) = encoder.encodeSerializableValue(Location.serializer(), value)

    /**
     * The structured form is tried first. On SerializationException the decoder is read as a
     * string in the legacy format.
     */
    override fun deserialize(decoder: Decoder): Location = try {
        decoder.decodeSerializableValue(Location.serializer())
    } catch (e: SerializationException) {
        Location.legacyDeserialize(decoder.decodeString())
    }

}
