/*
 * Holds one map screen's configuration as a kotlinx.serialization data class: feature flags,
 * optional sub-configurations, the list of map modes and the bounding boxes. MapMode, BoundingBox
 * and NetworkHaitiLayer are converted by their own custom serializers. The modes list and the var
 * properties can be changed after decoding.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing key takes its default shown here, while a missing name makes decoding
 * fail because it has no default.
 */
@Serializable
data class Map(
    val livemap: LiveMap? = null,
    val mobilitymap: MobilityMap? = null,
    val name: String,
    val tiltEnabled: Boolean = false,
    val rotationEnabled: Boolean = false,
    val locationSearchEnabled: Boolean = true,
    val settingsScreenEnabled: Boolean = false,
    val showBoundingBoxEnabled: Boolean = false,
    val currentPositionEnabled: Boolean = true,
    val externalProductFilterEnabled: Boolean = false,
    val showListFlyoutEnabled: Boolean = false,
    val initialZoomCurrentPositionEnabled: Boolean = true,
    val modes: MutableList<@Serializable(with = MapModeSerializer::class) MapMode> = mutableListOf(),
    var defaultModeId: String? = null,
    val materialSwitcherEnabled: Boolean = true,
    val boundingBox: @Serializable(with = BoundingBoxSerializer::class) BoundingBox? = null,
    val boundingBoxMax: @Serializable(with = BoundingBoxSerializer::class) BoundingBox? = null,
    val reachability: Reachability? = null,
    val saveSettingsPersistent: Boolean = false,
    val showTakeMeThere: Boolean = false,
    val showFavorites: Boolean = false,
    var networkLayer: @Serializable(with = NetworkHaitiLayerSerializer::class) NetworkHaitiLayer? = null,
    val flyoutsInitiallyExpanded: Boolean = false,
    val longClickEnabled: Boolean = true,
    val bookTaxiEnabled: Boolean = false,
    val tripSearchEnabled: Boolean = false,
    var qrCodeEnabled: Boolean = false,
    val quickWalkButtonEnabled: Boolean = false,
    val walkCircles: WalkCircleConf? = null
)
