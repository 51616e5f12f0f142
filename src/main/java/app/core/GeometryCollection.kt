/*
 * Serializable geometry made of other geometries, tagged "GeometryCollection" for polymorphic
 * kotlinx serialization.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("GeometryCollection")
@Serializable
data class GeometryCollection(
        val geometries: List<Geometry>
) : Geometry()
