/*
 * Resolves a marker style for a template id and zoom level, memoising each result by template id
 * and whole zoom level in a map.
 */
package app.core

class TemplateCache(private val templates: ArrayList<ContentStyleTemplate>) {
	private val cache = linkedMapOf<CacheKey, MapMarkerStyleConfig?>()
	fun findTemplate(templateId: String, zoom: Float): MapMarkerStyleConfig? {
		// Zoom is truncated, so 12.2 and 12.9 share the cache key for level 12.
		val zoomLevel = zoom.toInt()
		val cacheKey = CacheKey(templateId, zoomLevel)
		var style = cache[cacheKey]
		if (style == null) {
			// After sorting with the value comparator, the last entry whose minimum zoom does not
			// exceed the level wins; an unknown template id yields null.
			style = templates.find { it.id == templateId }?.markerConfig
				?.sortedWith(ValueComparator<MapMarkerStyleConfig>())
				?.findLast { zoomLevel >= it.minZoomLevel }
			cache[cacheKey] = style
		}
		return style
	}

	data class CacheKey(val templateId: String, val zoomLevel: Int) {
		override fun toString(): String = "Key(templateId=$templateId, zoomLevel=$zoomLevel)"
	}
}
