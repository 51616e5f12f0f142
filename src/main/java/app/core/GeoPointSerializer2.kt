/*
 * Serializes a GeoPoint as two consecutive ints, latitude then longitude in their E6 form, with no
 * field names or element entries in its descriptor.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class GeoPointSerializer2 : KSerializer<GeoPoint> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("GeoPoint")

    override fun deserialize(decoder: Decoder): GeoPoint {
        // Arguments are evaluated left to right, so the first decoded int becomes latitude and the
        // second longitude, matching the write order in serialize.
        return GeoPoint(decoder.decodeInt(), decoder.decodeInt())
    }

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        encoder.encodeInt(value.latitudeE6)
        encoder.encodeInt(value.longitudeE6)
    }
}
