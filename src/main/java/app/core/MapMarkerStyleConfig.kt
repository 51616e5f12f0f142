package app.core

internal data class MapMarkerStyleConfig(
    val minZoomLevel: Int,
    val markerSize: StopIconSize,
    val overlayMode: RouteMode,
    val clusterMode: SelectionMode,
    val clusterIcon: StyledProductIcon?
) {
    companion object {
        /**
         * Copies every field except overlayMode, which is always reset to RouteMode.NONE.
         */
        fun copyWith(config: MapMarkerStyleConfig) =
            config.run { MapMarkerStyleConfig(minZoomLevel, markerSize, RouteMode.NONE, clusterMode, clusterIcon) }
    }
}
