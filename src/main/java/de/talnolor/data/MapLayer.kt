package de.talnolor.data

import de.talnolor.proguard.KeepFields

/**
 * A base map or overlay layer sent by the server (server info), see MapConfigFactory.
 */
@KeepFields
class MapLayer(
    val id: String?,
    val url: String?,
    val hosts: String?,
    val name: String?,
    val iconRes: String?,
    val notice: String?,
    val isDefault: Boolean,
    val selectable: Boolean,
    val alpha: Int?,
    val minZoomlevel: Int?,
    val maxZoomlevel: Int?,
    val boundingBox: GeoRect?,
    val boundingBoxMax: GeoRect?,
)
