/*
 * Converts Joda DateTime values to and from strings for kotlinx.serialization. serialize writes
 * the ISO 8601 form from toString, and deserialize reads it back with an ISO parser that accepts a
 * date alone or a date with time.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

object DateTimeSerializer : KSerializer<DateTime> {
  val parser: DateTimeFormatter = ISODateTimeFormat.dateOptionalTimeParser()

  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JodaDateTime", PrimitiveKind.STRING)

  override fun deserialize(decoder: Decoder): DateTime {
    // The parsed result is in the parser's default zone, so an offset in the string is converted
    // rather than kept.
    return parser.parseDateTime(decoder.decodeString())
  }

  override fun serialize(encoder: Encoder, value: DateTime) {
    encoder.encodeString(value.toString())
  }
}
