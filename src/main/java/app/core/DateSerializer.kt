/*
 * Stores a java.util.Date as one long of milliseconds since the epoch and rebuilds it with
 * Date(long), so a value keeps its exact millisecond.
 */
package app.core

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateSerializer : KSerializer<Date> {
    /**
     * The primitive LONG descriptor makes formats write a bare number, so Date(0) is encoded as 0
     * rather than as an object.
     */
    private val DESCRIPTOR = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)

    public override fun deserialize(decoder: Decoder): Date {
        var t = decoder.decodeLong()
        return Date(t)
    }

    override fun serialize(encoder: Encoder, value: Date) {
        var t = value.time
        encoder.encodeLong(t)
    }
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
        get() = DESCRIPTOR
}
