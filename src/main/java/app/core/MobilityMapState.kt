/*
 * Holds the mobility map's quick selection groups, walk circle flag and map mode, and converts
 * them to and from string entries in the map preferences store. load starts from the
 * configuration's defaults. Only when saveSettingsPersistent is set does it overlay the stored
 * item flags, group flags, walk circle flag and mode. save writes those same four keys. Items are
 * matched by layer id, falling back to settings id, while groups are matched by position, so
 * stored group flags only line up while the configured group order stays the same.
 */
package app.core

import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

data class MobilityMapState(
    val featureGroups: List<QuickSelectionGroup>,
    val walkCirclesEnabled: Boolean,
    val currentMode: MapMode
) {
    // State without feature groups and with walk circles disabled
    constructor(mode: MapMode) : this(emptyList(), false, mode)

    // Find the traffic quick selection item
    fun findTrafficItem(): QuickSelectionItem? {
        // Groups and items are searched in order and the first match wins. The result is null when
        // no item has that settings id.
        return featureGroups
            .flatMap { group -> group.quickSelectionItem }
            .find { item -> item.settingsRef?.id == "TRAFFIC" }
    }

    // Loading and saving of the state in the map settings storage
    companion object MobilityMapStateStore {

        fun load(configuration: MapConfiguration?): MobilityMapState {
            // When the mobility map configuration is absent or disabled, the state keeps only the
            // default mode, with no groups and walk circles off.
            val defaultOptions = configuration?.mobilityMapConfiguration?.takeIf {
                it.enabled
            }
            ?: return MobilityMapState(configuration?.getDefaultMapMode(null)!!)

            val quickSelectionGroup = defaultOptions.quickSelectionGroup
            // Walk circles default to off when the configuration has no walk circle section.
            val walkCirclesEnabled = configuration.walkCircles?.enabled ?: false
            val defaultMapMode = configuration.getDefaultMapMode(null)

            // State from the configuration's defaults
            var defaultState = MobilityMapState(
                quickSelectionGroup,
                walkCirclesEnabled,
                defaultMapMode
            )

            // Apply the persisted settings
            if (configuration.saveSettingsPersistent) {

                // This is the same store name that save writes to.
                val mapPreferences = MapPreferencesKt.loadMapPreferences(configuration, "mobilitymapsettings")

                // toBoolean is true only for "true", ignoring case. So "true,false" gives [true,
                // false], and an empty stored string gives [false].
                val groupStates = mapPreferences["group_state"]
                    ?.split(",")?.map { it.toBoolean() } ?: emptyList()

                // Each entry must contain "#", because the destructuring needs two parts. With a
                // duplicated key, the later entry wins. For example, "bus#true,TRAFFIC#false" maps
                // bus to true and TRAFFIC to false.
                val itemStates = mapPreferences["featurelist"]?.takeIf { it.isNotEmpty() }?.split(",")
                    ?.associate { val (type, id) = it.split("#"); type to id.toBoolean() }
                    .orEmpty()

                // Items without a key, or whose key is not stored, keep their configured flag.
                // Groups beyond the stored list also keep theirs, and extra stored values are
                // ignored.
                val featureGroups = defaultState.featureGroups.mapIndexed { i: Int, group: QuickSelectionGroup ->
                    group.copy(
                        quickSelectionItem = group.quickSelectionItem.map { item: QuickSelectionItem ->
                            val key = item.layerRef?.id ?: item.settingsRef?.id // Entweder Layer oder Settings
                            item.copy(isEnabled = itemStates[key] ?: item.isEnabled) // Zustand übernehmen
                        },
                        enabled = groupStates.getOrNull(i) ?: group.enabled // Gruppenzustand übernehmen
                    )
                }

                // If the key is missing, the value from the configuration's defaults is kept.
                val walkCirclesEnabled = mapPreferences["walk_circles_enabled"]?.toBoolean()
                    ?: defaultState.walkCirclesEnabled
                // The mode id written by save is passed back in here.
                val currentMode = configuration.getDefaultMapMode(mapPreferences["currentmode"])
                defaultState = defaultState.copy(featureGroups, walkCirclesEnabled, currentMode)
            }
            return defaultState
        }

        /**
         * A null state writes nothing.
         */
        fun save(configuration: MapConfiguration?, state: MobilityMapState?) {
            if (state == null) return

            val prefs = MapPreferencesKt.loadMapPreferences(configuration, "mobilitymapsettings")

            // Alle Items aus allen Gruppen sammeln
            val allItems: MutableList<QuickSelectionItem> = state.featureGroups
                .flatMap { group -> group.quickSelectionItem }
                .toMutableList()

            // Items with neither a layer id nor a settings id are left out. For example, an
            // enabled item with layer id "bus" becomes "bus#true".
            val featureList = allItems.mapNotNull { quickSelectionItem ->
                val key = quickSelectionItem.layerRef?.id
                    ?: quickSelectionItem.settingsRef?.id

                key?.let { "$it#${quickSelectionItem.isEnabled}" }
            }.joinToString(",")

            prefs.put("featurelist", featureList)
            // Gruppenzustände speichern als Boolean-Liste
            prefs.put("group_state", state.featureGroups
                .map { it.enabled }
                .joinToString(","))
            // Map-Modus speichern
            prefs.put("currentmode", state.currentMode.id)
            // The flag is stored as "true" or "false" so that load can read it back with
            // toBoolean.
            prefs.put("walk_circles_enabled", state.walkCirclesEnabled.toString())
        }
    }
}
