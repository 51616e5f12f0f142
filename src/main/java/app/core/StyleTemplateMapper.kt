/*
 * Converts server content style templates into a TemplateCache. Each template keeps its key, and
 * each of its map marker configs becomes a MapMarkerStyleConfig. The conversion turns the zoom
 * into an int, translates icon size, overlay type and cluster mode into app enums, and looks up
 * the cluster icon by index in the shared icon list.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIContentStyleTemplate
import de.talnolor.hci.model.HCIIconSize
import de.talnolor.hci.model.HCIMapClusterMode
import de.talnolor.hci.model.HCIMapOverlayType

object StyleTemplateMapper {
    @JvmStatic
    fun mapStyleTemplates(icons: HCICommon?, contentStyleTplL: List<HCIContentStyleTemplate>): TemplateCache {
        // Capacity matches the input because exactly one template is produced per input template,
        // in the same order.
        val list = ArrayList<ContentStyleTemplate>(contentStyleTplL.size)
        for (contentStyleTpl in contentStyleTplL) {
            val key: String = contentStyleTpl.getTpl()
            val mapMarkerConfigs = contentStyleTpl.getMapMrkCfgL()
            val mapMarkerStyleConfigs = ArrayList<MapMarkerStyleConfig>(mapMarkerConfigs.size)
            for (mapMarkerConfig in mapMarkerConfigs) {
                val minZoom = mapMarkerConfig.getMinZoom().toInt()
                // A missing icon size falls back to HCIIconSize.N, so a null value ends up as
                // NORMAL.
                val iconSize = when (mapMarkerConfig.getIcoSize() ?: HCIIconSize.N) {
                    HCIIconSize.H -> StopIconSize.HIDDEN
                    HCIIconSize.D -> StopIconSize.DOT
                    HCIIconSize.S -> StopIconSize.SMALL
                    HCIIconSize.N -> StopIconSize.NORMAL
                    HCIIconSize.L -> StopIconSize.LARGE
                }
                // A missing overlay type maps to Environment2.NONE.
                val markerLabel = when (mapMarkerConfig.getOvlType() ?: HCIMapOverlayType.NONE) {
                    HCIMapOverlayType.NONE -> Environment2.NONE
                    HCIMapOverlayType.PROD -> Environment2.PROD
                }
                // A missing cluster mode is treated as OFF.
                val selectionMode = when (mapMarkerConfig.getCluMode() ?: HCIMapClusterMode.OFF) {
                    HCIMapClusterMode.ALL -> SelectionMode.ALL
                    HCIMapClusterMode.KEY -> SelectionMode.KEY
                    HCIMapClusterMode.OFF -> SelectionMode.OFF
                }
                // When icons is null or getItemOrNull finds no entry, the marker config gets a
                // null icon style.
                val newStyle = HciUtils.getItemOrNull(
                        icons?.getIcoL(),
                        mapMarkerConfig.getCluIcoX()
                )?.let { icon -> IconStyleFactory.createIconStyle(icon) }
                mapMarkerStyleConfigs.add(MapMarkerStyleConfig(
                        minZoom,
                        iconSize,
                        markerLabel,
                        selectionMode,
                        newStyle
                ))
            }
            list.add(ContentStyleTemplate(
                    key,
                    mapMarkerStyleConfigs
            ))
        }
        return TemplateCache(list)
    }
}
