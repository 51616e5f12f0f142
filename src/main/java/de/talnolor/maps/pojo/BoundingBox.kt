package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A box in microdegrees; -1 marks an unset bound. Decoding may return a shared instance from
 * BoundingBoxSerializer.common.
 */
@Serializable(with = BoundingBoxSerializer::class)
data class BoundingBox(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null,
)
