/*
 * Serializable offline settings: a base package name, an offline-only flag and nullable Zoomable
 * zoom bounds.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class OfflineSupport(
    var basePackage: String,
    val isOnlyOffline: Boolean = false,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable
