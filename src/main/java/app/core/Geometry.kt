/*
 * Sealed, serializable root for GeoJSON geometry shapes, stored under one fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.haconmap.api.geojson.Geometry")
sealed class Geometry : GeoJsonObject()
