package app.core

data class MapMarkerStyleConfig(
    val minZoomLevel: Int,
    val markerSize: StopIconSize,
    val overlayMode: Environment2,
    val clusterMode: SelectionMode,
    val clusterIcon: StyledProductIcon?
) {
    companion object {
        /**
         * Copies every field except overlayMode, which is always reset to Environment2.NONE.
         */
        fun copyWith(config: MapMarkerStyleConfig) =
            config.run { MapMarkerStyleConfig(minZoomLevel, markerSize, Environment2.NONE, clusterMode, clusterIcon) }
    }
}
