/*
 * Serializable quick-selection entry holding optional layer references and two enabled flags.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to null or false; two layer references use
 * custom serializers.
 */
@Serializable
data class QuickSelectionItem(
        @Serializable(with = LocationLayerSerializer::class)
        val layerRef: LocationLayer? = null,
        val settingsRef: SettingsLayer? = null,
        @Serializable(with = BaseHaitiLayerSerializer::class)
        var haitiRef: BaseHaitiLayer? = null,
        val quickSelectionEnabled: Boolean = false,
        var isEnabled: Boolean = false
)
