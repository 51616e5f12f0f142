/*
 * Lets kotlinx.serialization store connection request params as one string field, using the
 * params' own text form in both directions.
 */
package de.talnolor.utils

import app.core.ConnectionRequestParams
import app.core.RequestParams2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * [KSerializer] that writes [ConnectionRequestParams] in their own string form (serialize with no
 * mask) and reads them back through [RequestParams2.deserialize].
 */
object ConnectionRequestParamsAsStringSerializer : KSerializer<ConnectionRequestParams> {
    /**
     * A primitive STRING descriptor, so formats such as JSON write the value as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("de.talnolor.utils.ConnectionRequestParamsAsString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ConnectionRequestParams) = encoder.encodeString(value.serialize(0))

    /**
     * The target class is passed so the text is parsed as connection params.
     */
    override fun deserialize(decoder: Decoder): ConnectionRequestParams =
        RequestParams2.deserialize(ConnectionRequestParams::class.java, decoder.decodeString())
}
