/*
 * Geometry of several points, serialized under the "MultiPoint" type tag, with each point encoded
 * by GeoPointSerializer.
 */
package app.core

import de.talnolor.data.GeoPoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPoint")
data class MultiPoint(val coordinates: List<@Serializable(with = GeoPointSerializer::class) GeoPoint>) : Geometry()
