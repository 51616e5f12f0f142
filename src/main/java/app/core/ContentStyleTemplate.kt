/*
 * Immutable value pairing a template id with its map marker style configs.
 */
package app.core

data class ContentStyleTemplate(val id: String, val markerConfig: List<MapMarkerStyleConfig>)
