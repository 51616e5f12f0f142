package app.core

import kotlinx.serialization.Serializable

/**
 * A position of the sales platform (start and end of a usage, operation positions); either
 * coordinate may be absent.
 */
@Serializable
data class Location2(
    val lat: Double? = null,
    val lng: Double? = null
)
