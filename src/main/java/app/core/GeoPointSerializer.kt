/*
 * Converts GeoPoint to and from the coordinate-pair form handled by CoordinatePairSerializer;
 * decoding builds a GeoPoint from the pair's latitude and longitude, and encoding wraps the point
 * in a GeoPointSurrogate.
 */
package app.core

import de.talnolor.data.GeoPoint

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GeoPointSerializer : KSerializer<GeoPoint> {
    /**
     * Shares the delegate's descriptor, so both serializers describe the same format.
     */
    override val descriptor: SerialDescriptor = CoordinatePairSerializer.instance.descriptor
    override fun deserialize(decoder: Decoder): GeoPoint =
        decoder.decodeSerializableValue(CoordinatePairSerializer.instance).let { GeoPoint(it.latitude, it.longitude) }

    override fun serialize(encoder: Encoder, value: GeoPoint) =
        encoder.encodeSerializableValue(CoordinatePairSerializer.instance, GeoPointSurrogate(value.longitude, value.latitude))
}
