package de.talnolor.maps.pojo

import app.core.AreaType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeoFeature")
internal data class GeoFeatureSurrogate(
    val id: String,
    val query: String? = null,
    val provider: String? = null,
    val type: AreaType? = null,
) {
    /**
     * True for a non-empty id with no other field set, i.e. a reference to a common feature.
     */
    fun hasOnlyID() = id.isNotEmpty() && query == null && provider == null && type == null
}
