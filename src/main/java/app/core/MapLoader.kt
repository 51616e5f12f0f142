package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.gson.Gson
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import java.io.InputStreamReader

class MapLoader {
    companion object {
        private val mapConfigResIds = listOf(
            R.raw.haf_map_config,
            R.raw.haf_map_preview_config,
            R.raw.haf_map_picker_config,
            R.raw.haf_map_planner_config
        )

        private var hciMapping: MapHciMapping? = null
        private val configCache = HashMap<String, MapConfiguration>()

        @JvmStatic
        fun getMapConfiguration(context: Context, key: String): MapConfiguration {
            // Each key is built once and kept in the cache for the process lifetime.
            return configCache.getOrPut(key) {
                MapConfigurationImpl(
                    context, key, mapConfigResIds,
                    ConfigRepository.getMapConfig(context), getHciMapping(context)
                )
            }
        }

        // Loaded once from the raw resource and kept for later calls
        private fun getHciMapping(context: Context): MapHciMapping {
            if (hciMapping == null) {
                // use closes the reader and resource stream even if parsing throws.
                InputStreamReader(context.resources.openRawResource(R.raw.haf_map_hci_mapping)).use { inputReader ->
                    hciMapping = Gson().fromJson(inputReader, MapHciMapping::class.java)
                }
            }

            return hciMapping!!
        }

        @JvmStatic
        fun hasConfig(context: Context, key: String): Boolean {
            return isConfigValid(context, key)
        }

        private fun isConfigValid(context: Context, key: String): Boolean {
            try {
                // Only the base config is checked, without map configs or mapping. A missing key
                // surfaces as MissingConfigException from the constructor.
                MapConfigurationImpl(context, key, listOf(R.raw.haf_map_config), null, null)
                return true
            } catch (e: MissingConfigException) {
            }
            return false
        }

        /**
         * Creates the provider for the map.
         *
         * @param context the context used to load the map configs and the HCI mapping
         * @param mapConfiguration the key to look up in the HCI mapping
         * @param provider the provider name, used for the "serviceArea_" attribute
         * @return an [OverlayLayerHolder] if a service area is configured, else a [MapFeatureLayer]
         */
        @JvmStatic
        fun createMapProvider(
            context: Context,
            mapConfiguration: String,
            provider: String
        ): MapViewModelListener {
            val mapConfigs = ConfigRepository.getMapConfig(context)
            // This is null when the mapping has no entry for this key, giving the plain feature
            // layer.
            val featureGroups = getHciMapping(context).getMappings()[mapConfiguration]
            if (mapConfigs != null && featureGroups != null) {
                // The first feature group that has the attribute is taken. No such group gives
                // null, which falls back to the plain feature layer.
                val featureUri = featureGroups.asSequence().mapNotNull { currentFeatureGroup ->
                    mapConfigs.findConfigByTag(currentFeatureGroup)
                        ?.getAttribute("serviceArea_$provider")
                }.firstOrNull()
                if (featureUri != null) {
                    return OverlayLayerHolder(provider, featureUri)
                }
            }
            return MapFeatureLayer(context, provider)
        }
    }
}
