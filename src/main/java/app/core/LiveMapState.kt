/*
 * Holds the live map settings for one map configuration and moves them between that configuration
 * and persisted map preferences. fromConfiguration builds a state from the configuration's live
 * map section and, when saveSettingsPersistent is set, overlays the values that saveSettings wrote
 * under a key derived from strID. Both methods use the same preference keys and store enums by
 * ordinal, so they must change together.
 */
package app.core

import android.text.TextUtils
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct

data class LiveMapState(
    val strID: String?,
    val zugPosMode: TalnolorDataTypes.ZugPosMode,
    val lineNetworkLayerEnabled: Boolean,
    val products: List<LiveMapProduct>,
    val showTrainNumber: TrainNumberMode,
    val enabled: Boolean,
    val liveMap: LiveMap?
) {

    /**
     * Used when no live map configuration exists: the live map is disabled, has no products and
     * positions default to CALC.
     */
    constructor(strID: String?, lineNetworkLayerEnabled: Boolean) : this(
        strID = strID,
        zugPosMode = TalnolorDataTypes.ZugPosMode.CALC,
        lineNetworkLayerEnabled = lineNetworkLayerEnabled,
        products = emptyList(),
        showTrainNumber = TrainNumberMode.NotAvailable,
        enabled = false,
        liveMap = null
    )

    enum class TrainNumberMode {
        // Stored by ordinal in preferences, so reordering these constants changes the meaning of
        // saved values.
        NotAvailable, Activated, Deactivated
    }

    object LiveMapStateFactory {

        @JvmStatic
        fun saveSettings(state: LiveMapState?, config: MapConfiguration?) {
            if (state != null && config != null) {
                val liveMapPreferences = MapPreferencesKt.loadMapPreferences(config, "livemapsettings_" + state.strID)

                liveMapPreferences.put("livemapenabled", state.enabled.toString())
                liveMapPreferences.put("zugposmode", state.zugPosMode.ordinal.toString())
                liveMapPreferences.put("networklayer", state.lineNetworkLayerEnabled.toString())
                // Only enabled products with a non-empty id are written; for products A (on), B
                // (off) and C (on) the stored value is A|C.
                val productBits = state.products.filter { it.enabled && !TextUtils.isEmpty(it.id) }
                    .joinToString("|") { it.id }
                liveMapPreferences.put("productbits", productBits)
                liveMapPreferences.put("linenumber", state.showTrainNumber.ordinal.toString())
            }
        }

        @JvmStatic
        fun fromConfiguration(config: MapConfiguration?): LiveMapState {
            val liveMap = config?.liveMapConfiguration
            var newLiveMapState: LiveMapState? = null
            if (config != null && liveMap != null) {
                var trainNumberMode = TrainNumberMode.NotAvailable
                // Deactivated is never chosen here; it can only come from a saved ordinal.
                if (liveMap.optionTrainNumbers) {
                    trainNumberMode = TrainNumberMode.Activated
                }

                // A missing network layer config counts as enabled, and the first configured
                // position mode is used, or CALC if it does not parse or none exists.
                newLiveMapState = LiveMapState(
                    strID = config.name,
                    enabled = liveMap.enabled,
                    showTrainNumber = trainNumberMode,
                    lineNetworkLayerEnabled = config.networkLayer?.enabled ?: true,
                    products = liveMap.products,
                    zugPosMode = liveMap.zugposModes.firstOrNull()
                        ?.let { it.parseZugPosMode() }
                        ?: TalnolorDataTypes.ZugPosMode.CALC,
                    liveMap = liveMap
                )

                if (config.saveSettingsPersistent) {
                    newLiveMapState?.strID?.let {
                        MapPreferencesKt.loadMapPreferences(config, "livemapsettings_$it").run {
                            // Each key missing from the preferences keeps the value from the
                            // configuration; ordinals are indexed directly into values(), so one
                            // outside the enum range throws.
                            newLiveMapState = newLiveMapState?.copy(
                                enabled = get("livemapenabled")?.toBoolean() ?: newLiveMapState!!.enabled,
                                zugPosMode = get("zugposmode")?.toIntOrNull()?.let { TalnolorDataTypes.ZugPosMode.values()[it] }
                                    ?: newLiveMapState!!.zugPosMode,
                                lineNetworkLayerEnabled = get("networklayer")?.toBoolean()
                                    ?: newLiveMapState!!.lineNetworkLayerEnabled,
                                showTrainNumber = get("linenumber")?.toIntOrNull()?.let { TrainNumberMode.values()[it] }
                                    ?: newLiveMapState!!.showTrainNumber,
                                products = get("productbits")?.let { enabledProductsString ->
                                    val enabledProductIds = enabledProductsString.split("|")
                                    // Products keep their configured order, and each is enabled
                                    // exactly when its id is in the saved list, so with A|C saved,
                                    // B is switched off even if the configuration enabled it.
                                    newLiveMapState!!.products.map {
                                        it.copy(enabled = enabledProductIds.contains(it.id))
                                    }
                                } ?: newLiveMapState!!.products
                            )
                        }
                    }
                }
            }
            return newLiveMapState
                ?: LiveMapState(
                    strID = config?.name,
                    lineNetworkLayerEnabled = config?.networkLayer?.enabled ?: true
                )
        }
    }

    /**
     * Lists every configured position mode that parses and skips the rest; empty when there is no
     * live map.
     */
    val zugPosModeList: List<TalnolorDataTypes.ZugPosMode>
        get() = liveMap?.zugposModes
            ?.mapNotNull { it.parseZugPosMode() }
            ?: emptyList()
}
