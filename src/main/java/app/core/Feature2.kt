/*
 * Serializable GeoJSON-style feature with optional geometry and raw JSON properties, encoded under
 * the type name Feature.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@SerialName("Feature")
@Serializable
data class Feature2(
    val geometry: Geometry? = null,
    val properties: JsonObject? = null
) : GeoJsonObject() {
    /**
     * Uses the name Feature, matching the serial name.
     */
    override fun toString(): String = "Feature(geometry=$geometry, properties=$properties)"
}
