/*
 * Feature record whose encoding and decoding are controlled by GeoFeatureSerializer rather than a
 * generated serializer.
 */
package de.talnolor.maps.pojo

import app.core.AreaType
import kotlinx.serialization.Serializable

@Serializable(with = GeoFeatureSerializer::class)
data class GeoFeature(
    val id: String,
    val query: String?,
    val provider: String? = null,
    val type: AreaType? = null,
)
