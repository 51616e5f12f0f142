/*
 * Converts a LocationGroup to and from the surrogate's serialized form, borrowing the surrogate's
 * descriptor so both directions share one shape. On reading, a group that carries nothing but its
 * id resolves to an instance already registered in common under that id.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocationGroupSerializer : KSerializer<LocationGroup> {

    /**
     * Registry keyed by group id; deserialize returns the stored object itself, so every id-only
     * reference shares that one instance.
     */
    val common = mutableMapOf<String, LocationGroup>()

    override val descriptor: SerialDescriptor = LocationGroupSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): LocationGroup {
        with(decoder.decodeSerializableValue(LocationGroupSurrogate.serializer())) {
            // For input holding just id "a" with "a" registered, the stored group is returned; if
            // "a" is absent, a new group with empty layers results.
            if (hasOnlyID() && common.containsKey(id))
                return common[id]!!
            return LocationGroup(url, locationLayer, id, useGeoFeatureRequest, alternativeProvider)
        }
    }

    override fun serialize(encoder: Encoder, value: LocationGroup) {
        encoder.encodeSerializableValue(LocationGroupSurrogate.serializer(), LocationGroupSurrogate(
            url = value.url,
            locationLayer = value.locationLayer,
            id = value.id,
            useGeoFeatureRequest = value.useGeoFeatureRequest,
            alternativeProvider = value.alternativeProvider,
        ))
    }
}
