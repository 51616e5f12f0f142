package app.core

/**
 * Keys map data by origin and styling, using data-class equality and hashing.
 */
data class MapDataKey(val origin: Any, val styling: MapDataStyling)
