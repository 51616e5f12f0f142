/*
 * Loads one named map configuration from raw JSON resources and exposes it through the
 * MapConfiguration getters. Construction first resets and refills the shared common tables of the
 * map serializers from common files. It then scans the given resource ids in order and keeps the
 * first map whose name equals the key. The result is adjusted by MapConfigApplier and filtered to
 * modes valid for the current map style. A version code taken from the loaded config lets callers
 * check whether persisted settings still match.
 */
package app.core

import android.content.Context

import de.talnolor.data.MapConfigs
import de.talnolor.gson.JsonParseException
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import de.talnolor.maps.pojo.BaseHaitiLayerSerializer
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.BoundingBoxSerializer
import de.talnolor.maps.pojo.GeoFeatureSerializer
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LocationGroupSerializer
import de.talnolor.maps.pojo.LocationLayerSerializer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapCommons
import de.talnolor.maps.pojo.MapConfigurations
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.MapModeSerializer
import de.talnolor.maps.pojo.MobilityMap
import de.talnolor.maps.pojo.NetworkHaitiLayer
import de.talnolor.maps.pojo.Reachability
import de.talnolor.maps.pojo.WalkCircleConf
import de.talnolor.utils.ByteArrayTools

import java.io.IOException
import java.io.InputStreamReader
import java.util.Scanner

import kotlinx.serialization.json.Json

internal class MapConfigurationImpl(
  context: Context,
  private val key: String,
  configFileIds: List<Int>,
  configs: MapConfigs?,
  mapping: MapHciMapping?
) : MapConfiguration {
  private val config: Map

  override fun getKey(): String = key
  /**
   * Stays UNKNOWN only until init calls updateVersionCode; isCompatibleVersion compares stored
   * codes against it.
   */
  private var persistenceVersion = "UNKNOWN"

  init {
    var config: Map? = null
    try {
      // Common tables are filled before any map file is decoded; an IOException in either step
      // becomes a JsonParseException naming the key.
      loadCommonConfigs(context)
      for (i in configFileIds) {
        config = loadMapConfig(i, context)
        // The first resource containing the key wins, and later ids are not opened. Example: with
        // ids [A, B] where only B defines the key, A is read and yields nothing, then B's map is
        // kept.
        if (config != null) break
      }
    } catch (e: IOException) {
      throw JsonParseException("invalid configuration for key: $key", e)
    }
    // No resource defined the key, so construction fails.
    if (config == null) {
      throw MissingConfigException(key)
    }
    this.config = config
    // The version is taken before the mapping and mode filter below run, so it reflects the config
    // as read from the files.
    updateVersionCode()

    // apply the map configs and the HCI mapping to the loaded configuration
    MapConfigApplier(this.config, key).applyMapping(configs, mapping)

    // remove modes that are not compatible with the current map style
    this.config.modes.removeAll {
      // The map style comes from MapComponentFactory, created here if it does not exist yet. An
      // unknown style counts as Google, the component MapComponentFactory falls back to.
      !it.isValid((MapComponentFactory.getInstance().mapStyle ?: MapProvider.GOOGLE).name)
    }
  }

  private fun loadMapConfig(i: Int, context: Context): Map? {
    InputStreamReader(context.resources.openRawResource(i))
      .use { reader ->
        val scanner = Scanner(reader).useDelimiter("\\A")
        val contents = if (scanner.hasNext()) scanner.next() else ""
        val configs = json.decodeFromString(MapConfigurations.serializer(), contents)
        for (map in configs.map) {
          // Null entries in the list are skipped by the safe call and never match.
          if (map?.name == key) {
            return map
          }
        }
      }
    return null
  }

  private fun updateVersionCode() {
    persistenceVersion = config.hashCode().toString()
  }

  override fun getBoundingBox(): BoundingBox? {
    return config.boundingBox
  }
  override fun getBoundingBoxMax(): BoundingBox? {
    return config.boundingBoxMax
  }

  override fun getDefaultMapMode(id: String?): MapMode {
    val mapModes = mapModes
    // Selection order is the requested id, then the config's defaultModeId, then the first mode.
    // Example: modes [walk, bike], id car and default bike give bike. Only modes left after the
    // style filter in init are candidates.
    var res = id?.let { id -> mapModes.firstOrNull { id == it.id } }
    if (res == null) {
      val defaultModeId = config.defaultModeId
      if (defaultModeId != null) {
        res = mapModes.firstOrNull { defaultModeId == it.id }
      }
    }
    if (res == null && mapModes.isNotEmpty()) {
      res = mapModes[0]
    }

    // With no modes at all, res is still null here and the !! throws.
    return res!!
  }

  override fun getLiveMapConfiguration(): LiveMap? {
    return config.livemap
  }

  override fun getMapModes(): List<MapMode> {
    return config.modes
  }

  override fun getMobilityMapConfiguration(): MobilityMap? = config.mobilitymap

  override fun getName(): String = config.name

  override fun getNetworkLayer(): NetworkHaitiLayer? = config.networkLayer

  override fun getPersistenceVersionCode(): String {
    return persistenceVersion
  }

  override fun getReachability(): Reachability? {
    return config.reachability
  }

  override fun getSaveSettingsPersistent(): Boolean = config.saveSettingsPersistent

  override fun getShowFavorites(): Boolean = config.showFavorites

  override fun getShowTakeMeThere(): Boolean {
    return config.showTakeMeThere
  }

  override fun getWalkCircles(): WalkCircleConf? = config.walkCircles

  override fun isBookTaxiEnabled(): Boolean = config.bookTaxiEnabled

  /**
   * Matches only the hash-based code computed at load, so a code saved from a differently loaded
   * config is rejected.
   */
  override fun isCompatibleVersion(code: String): Boolean = code == persistenceVersion

  override fun isCurrentPositionEnabled(): Boolean = config.currentPositionEnabled

  override fun isExternalProductFilterEnabled(): Boolean = config.externalProductFilterEnabled

  override fun isFlyoutsInitiallyExpandedEnabledPreHci150(): Boolean {
    return config.flyoutsInitiallyExpanded
  }

  override fun isInitialZoomCurrentPositionEnabled(): Boolean {
    return config.initialZoomCurrentPositionEnabled
  }

  override fun isLocationSearchEnabled(): Boolean = config.locationSearchEnabled

  override fun isLongClickEnabled(): Boolean = config.longClickEnabled

  override fun isMaterialSwitcherEnabled(): Boolean = config.materialSwitcherEnabled

  override fun isQrCodeEnabled(): Boolean = config.qrCodeEnabled

  override fun isQuickWalkButtonEnabled(): Boolean {
    return config.quickWalkButtonEnabled
  }

  override fun isRotationEnabled(): Boolean = config.rotationEnabled

  override fun isSettingsScreenEnabled(): Boolean = config.settingsScreenEnabled

  override fun isShowBoundingBoxEnabled(): Boolean {
    return config.showBoundingBoxEnabled
  }

  override fun isShowListFlyoutEnabled(): Boolean {
    return config.showListFlyoutEnabled
  }

  override fun isTiltEnabled(): Boolean {
    return config.tiltEnabled
  }

  override fun isTripSearchEnabled(): Boolean {
    return config.tripSearchEnabled
  }

  companion object {
    private val json = Json { ignoreUnknownKeys = true }

    @JvmStatic
    private fun loadCommonConfigs(context: Context) {
      // These tables are shared by all instances, so every construction clears and rebuilds them
      // from the common files.
      MapModeSerializer.common.clear()
      BaseHaitiLayerSerializer.common.clear()
      LocationGroupSerializer.common.clear()
      LocationLayerSerializer.common.clear()
      GeoFeatureSerializer.common.clear()
      BoundingBoxSerializer.common.clear()

      // Files load from general to specific, and entries are stored by id, so a later file
      // replaces an earlier entry with the same id. Example: flavors [a, b] load base, common,
      // common_a, common_b, then one more file named from both flavors.
      loadCommonFile(context, "haf_map_common_base")
      loadCommonFile(context, "haf_map_common")
      val flavors = de.talnolor.utils.getFlavors()
      for (flavor in flavors) {
        loadCommonFile(context, "haf_map_common_$flavor")
      }
      if (flavors.size > 1) {
        loadCommonFile(context, "haf_map_common_" + ByteArrayTools.toString(flavors, "_"))
      }
    }

    private fun loadCommonFile(context: Context, name: String?) {
      if (name.isNullOrEmpty()) {
        return
      }
      val resources = context.resources
      // getIdentifier returns 0 when no raw resource has that name, so absent common files are
      // skipped silently.
      val res = resources.getIdentifier(name, "raw", context.packageName)
      if (res == 0) {
        return
      }
      var common: MapCommons?
      InputStreamReader(resources.openRawResource(res)).use { reader ->
        val scanner = Scanner(reader).useDelimiter("\\A")
        val contents = if (scanner.hasNext()) scanner.next() else ""
        common = json.decodeFromString(MapCommons.serializer(), contents)
      }
      if (common == null) {
        return
      }
      common?.run {
        for (mode in modes) {
          // Entries with an empty id are never registered.
          if (mode.id.isNotEmpty()) {
            MapModeSerializer.common[mode.id] = mode
          }
        }
        for (layer in haitiLayers) {
          if (layer.id.isNotEmpty()) {
            BaseHaitiLayerSerializer.common[layer.id] = layer
          }
        }
        for (group in locationGroups) {
          if (group.id.isNotEmpty()) {
            LocationGroupSerializer.common[group.id] = group
          }
          // Location layers nested in groups are registered alongside top-level ones; top-level
          // layers are stored afterwards, so they win on a shared id within one file.
          for (layer in group.locationLayer) {
            if (layer.id.isNotEmpty()) {
              LocationLayerSerializer.common[layer.id] = layer
            }
          }
        }
        for (layer in locationLayers) {
          if (layer.id.isNotEmpty()) {
            LocationLayerSerializer.common[layer.id] = layer
          }
        }
        for (feature in geoFeatures) {
          if (feature.id.isNotEmpty()) {
            GeoFeatureSerializer.common[feature.id] = feature
          }
        }
        for (box in boundingBoxes) {
          val id = box.id
          // Bounding box ids may be null, and a null id is skipped like an empty one.
          if (!id.isNullOrEmpty()) {
            BoundingBoxSerializer.common[id] = box
          }
        }
      }
    }
  }
}
