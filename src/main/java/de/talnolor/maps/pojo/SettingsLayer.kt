/*
 * Serializable layer setting where only id is required, defaulting to disabled with no icon.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class SettingsLayer(
    val id: String,
    val enabled: Boolean = false,
    val iconKey: String? = null,
)
