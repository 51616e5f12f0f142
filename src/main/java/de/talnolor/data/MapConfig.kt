package de.talnolor.data

import de.talnolor.proguard.KeepFields

/**
 * Configuration for the interactive map.
 *
 * @param baseLayers list of in-app available base layers
 * @param overlays list of in-app available overlays
 * @param tags tags to identify the configuration
 * @param attributes custom attributes for individual configurations
 */
@KeepFields
class MapConfig(
        private val baseLayers: List<MapLayer>,
        private val overlays: List<MapLayer>,
        private val tags: List<String>,
        attributes: LinkedHashMap<String, String>
) {
    /**
     * Kept as a read-only Map, so callers of getAttribute cannot change it.
     */
    private val attributes: Map<String, String> = attributes

    fun getTags(): List<String> = tags

    /**
     * The first layer whose id matches wins, so list order decides when ids repeat. Returns null
     * when nothing matches.
     */
    fun findBaseLayer(id: String): MapLayer? = baseLayers.firstOrNull { it.id == id }

    fun findOverlay(id: String): MapLayer? = overlays.firstOrNull { it.id == id }

    /**
     * Return a custom attribute.
     *
     * @param key unique identifier
     */
    fun getAttribute(key: String): String? = attributes[key]
}
