/*
 * Overwrites the base modes and overlay layers of a Map settings object with values from map
 * configs. applyMapping finds the config ids listed for this key, and for each config found it
 * updates or removes modes, then quick-selection overlays, then the network layer, with applyLayer
 * copying one overlay's fields onto a layer. All changes happen in place, so later configs see and
 * can further prune what earlier ones left.
 */
package app.core

import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.maps.data.MapHciMapping
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.toBoundingBox

internal class MapConfigApplier(
    private val mapSettings: Map,
    private val key: String,
) {

    fun applyMapping(configs: MapConfigs?, mapping: MapHciMapping?) {
        // Nothing is changed when configs, the mapping, its maps table or the entry for this key
        // is missing.
        if (configs == null) return
        if (mapping == null) return
        val mapKeyHciMapping = mapping.maps ?: return
        val mapConfigIds = mapKeyHciMapping[key] ?: return

        for (mapConfigId in mapConfigIds) {
            val mapConfig = configs.findConfigByTag(mapConfigId) ?: continue

            // Walks modes from the end so the iterator can remove them; with modes A, B, C all
            // missing from the config, C and B are removed and A is kept.
            val modesIt = mapSettings.modes.listIterator(mapSettings.modes.size)
            while (modesIt.hasPrevious()) {
                val mode = modesIt.previous()
                // An explicit mode mapping wins; otherwise system modes look up the fixed ids
                // NATIVE or NATIVE_SATELLITE, and other modes use their own id.
                val mapModeId = mapping.modes[mode.id] ?: when {
                    mode.systemModeMap -> "NATIVE"
                    mode.systemModeSatellite -> "NATIVE_SATELLITE"
                    else -> mode.id
                }

                val configMode = mapConfig.findBaseLayer(mapModeId)
                if (configMode == null) {
                    if (mapSettings.modes.size > 1) {
                        // avoid that modes is empty
                        modesIt.remove()
                    }
                    continue
                }

                mode.name = configMode.name
                mode.notice = configMode.notice
                // The existing noticeKey survives only when the config supplies a notice.
                mode.noticeKey = if (configMode.notice == null) null else mode.noticeKey
                mode.minZoomlevel = configMode.minZoomlevel
                mode.maxZoomlevel = configMode.maxZoomlevel
                mode.boundingBox = configMode.boundingBox?.toBoundingBox()
                mode.boundingBoxMax = configMode.boundingBoxMax?.toBoundingBox()
                mode.alpha = configMode.alpha
                // System map and satellite modes keep their own tile sources; only custom modes
                // take the config hosts and single URL and lose their retina URLs.
                if (!mode.systemModeMap && !mode.systemModeSatellite) {
                    mode.hosts = configMode.hosts
                    mode.urls = listOfNotNull(configMode.url)
                    mode.retinaUrls = emptyList()
                }
                // Because modes are visited backwards, the default mode nearest the front is set
                // last and wins, and a later config overrides an earlier one.
                if (configMode.isDefault) mapSettings.defaultModeId = mode.id
            }

            mapSettings.mobilitymap?.quickSelectionGroup?.forEach { group ->
                group.quickSelectionItem.forEach { item ->
                    item.haitiRef?.let { mapItem ->
                        val configId = mapping.layers[mapItem.id] ?: mapItem.id
                        val configOverlay = mapConfig.findOverlay(configId)
                        // An item whose overlay is absent loses its layer reference; once null,
                        // later configs skip it.
                        if (configOverlay == null) {
                            item.haitiRef = null
                            return@let
                        }
                        applyLayer(mapItem, configOverlay)
                        item.isEnabled = configOverlay.isDefault
                    }
                }
            }

            mapSettings.networkLayer?.let { mapItem ->
                val configId = mapping.layers[mapItem.id] ?: mapItem.id
                val configOverlay = mapConfig.findOverlay(configId)
                // The network layer is dropped entirely when the config has no matching overlay.
                if (configOverlay == null) {
                    mapSettings.networkLayer = null
                    return@let
                }
                applyLayer(mapItem, configOverlay)
                mapItem.enabled = configOverlay.isDefault
            }
        }
    }

    companion object {
        @JvmStatic
        fun applyLayer(mapItem: BaseHaitiLayer, configOverlay: MapLayer) {
            mapItem.id
            mapItem.minZoomlevel = configOverlay.minZoomlevel
            mapItem.maxZoomlevel = configOverlay.maxZoomlevel
            mapItem.hosts = configOverlay.hosts
            // The URL is replaced only when the config provides one, while the retina URL is
            // always cleared.
            configOverlay.url?.let { mapItem.url = it }
            mapItem.retinaUrl = null
            mapItem.boundingBox = configOverlay.boundingBox?.toBoundingBox()
            mapItem.boundingBoxMax = configOverlay.boundingBoxMax?.toBoundingBox()
            mapItem.notice = configOverlay.notice
            mapItem.alpha = configOverlay.alpha
        }
    }
}
