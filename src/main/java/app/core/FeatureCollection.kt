/*
 * A serializable GeoJSON object holding a list of Feature2 entries, tagged with the serial name
 * FeatureCollection.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FeatureCollection")
public data class FeatureCollection public constructor(public val features: kotlin.collections.List<Feature2>) : GeoJsonObject()
