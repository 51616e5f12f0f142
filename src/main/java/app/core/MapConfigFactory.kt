/*
 * Turns an HCI server-info response into MapConfigs. buildMapConfigs walks each layer
 * configuration and builds its base and overlay layers through buildMapLayer. buildMapLayer
 * resolves each entry's mapLayX and the layer's icoX against the lists in the shared common
 * object. Entries that do not resolve are dropped, and the whole result fails only when nothing
 * usable remains.
 */
package app.core

import de.talnolor.data.MapConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIMapLayerExt
import de.talnolor.hci.model.HCIServiceResult_ServerInfo
import java.util.LinkedList

object MapConfigFactory {
    /**
     * Returns null when common is absent, when there are no layer configurations, or when none of
     * them yields a config.
     */
    @JvmStatic
    fun buildMapConfigs(info: HCIServiceResult_ServerInfo): MapConfigs? {
        val mapLayerConfL = info.mapLayerConfL
        val common = info.common
        if (common != null && !mapLayerConfL.isNullOrEmpty()) {
            val configs = LinkedList<MapConfig>()
            for (mapLayerConf in mapLayerConfL) {
                val baseMapL = mapLayerConf.baseMapL
                val baseLayers = if (baseMapL != null) {
                    // Layers whose lookup gives null are filtered out, so the list can be shorter
                    // than baseMapL.
                    ArrayList(baseMapL.map { buildMapLayer(it, common) }.filterNotNull())
                } else {
                    emptyList<MapLayer>()
                }
                val overlayL = mapLayerConf.overlayL
                val overlays = if (overlayL != null) {
                    ArrayList(overlayL.map { buildMapLayer(it, common) }.filterNotNull())
                } else {
                    emptyList<MapLayer>()
                }
                val tagL = mapLayerConf.tagL
                // A configuration without tags is skipped entirely, even when it has layers.
                if (!tagL.isNullOrEmpty()) {
                    val keyValueL = mapLayerConf.keyValueL
                    // With duplicate keys the last value wins, and the key order is kept from
                    // first appearance.
                    val map = keyValueL.associate { it.k to it.v }
                    configs.add(MapConfig(baseLayers, overlays, tagL, LinkedHashMap(map)))
                }
            }
            return if (configs.isEmpty()) null else MapConfigs(configs)
        }
        return null
    }

    /**
     * Returns null when the layer reference does not resolve in common.mapLayerL. A missing icon
     * only leaves iconRes null.
     */
    @JvmStatic
    fun buildMapLayer(ext: HCIMapLayerExt, common: HCICommon): MapLayer? {
        val mapLayer = HciUtils.getItemOrNull(common.mapLayerL, ext.mapLayX)
            ?: return null
        val id = mapLayer.id
        val url = mapLayer.url
        // Rewrites the {s} placeholder, so "{s}.tiles/{z}" becomes "{host}.tiles/{z}".
        val tileUrl = url?.replace("{s}", "{host}")
        val subdomainsJoined = mapLayer.subd.joinToString(",")
        // For example, subd [a, b] gives "a,b", while an empty list gives null.
        val subdomains = if (subdomainsJoined.isEmpty()) null else subdomainsJoined
        val label = mapLayer.lbl
        val iconRes = HciUtils.getItemOrNull(common.icoL, mapLayer.icoX)?.res
        val attribution = mapLayer.attrb
        val show = ext.show
        val selectable = ext.selectable
        // Negative values count as unset, so zoomMin -1 becomes null while 0 is kept.
        val opacity = mapLayer.opacity?.takeIf { it >= 0 }
        val minZoom = mapLayer.zoomMin?.takeIf { it >= 0 }
        val maxZoom = mapLayer.zoomMax?.takeIf { it >= 0 }
        val initBBox = mapLayer.initBBox?.let { HciUtils.toGeoRect(it) }
        val boundingBox = mapLayer.extent?.let { HciUtils.toGeoRect(it) }
        return MapLayer(id, tileUrl, subdomains, label, iconRes, attribution, show, selectable, opacity, minZoom, maxZoom, initBBox, boundingBox)
    }
}
