/*
 * Lets kotlinx.serialization store a PossibleDestinationsRequest as a single string: serialize
 * writes the output of the request's own serialize(), and deserialize passes that string back to
 * RequestParams2.deserialize.
 */
package de.talnolor.utils

import app.core.PossibleDestinationsRequest
import app.core.RequestParams2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Helper object to de/serialize [PossibleDestinationsRequest] as a [String]
 */
object StationTableRequestParamsAsStringSerializer : KSerializer<PossibleDestinationsRequest> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TalnolorStationTableRequestParams", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): PossibleDestinationsRequest {
        // The cast throws ClassCastException if the string parses to another RequestParams2 type,
        // so only strings written by serialize are expected here.
        return RequestParams2.deserialize(decoder.decodeString()) as PossibleDestinationsRequest
    }

    override fun serialize(encoder: Encoder, value: PossibleDestinationsRequest) {
        encoder.encodeString(value.serialize())
    }
}
