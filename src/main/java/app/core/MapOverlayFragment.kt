/*
 * Shows a top-anchored dialog where the user picks a map mode and switches map layers, driven by
 * the MapViewModel built from the fragment arguments. The mode list is rebuilt whenever the
 * mobility map's current mode changes. The layer list is rebuilt whenever either the live map
 * state or the mobility map state changes. Taps go back to the view model, whose new state then
 * redraws the lists. Switching the live map or network layer also sends a tracking event.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.digForName
import de.talnolor.maps.pojo.previewImage
import de.talnolor.tracking.Webbug
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.getIconResIdByName

class MapOverlayFragment : BaseScreenFragment() {
    /**
     * Lazy because requireActivity and requireArguments throw IllegalStateException until the
     * fragment is attached and has arguments.
     */
    private val mapViewModel: MapViewModel by lazy { MapViewModel.forBundle(requireActivity(), requireArguments()) }
    override fun getTheme() = R.style.HaCon_MapOverlay
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_view_map_material_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This button is the exit path the code sets up, since createDialog turns off back-press
        // and outside-touch dismissal.
        view.findViewById<View>(R.id.button_map_overlay_finish)!!.setOnClickListener { handleBackAction() }
        val modeSelect = view.findViewById<RecyclerView>(R.id.list_map_overlay_mode)!!
        // The tapped item is matched back to the current map modes by id; first throws
        // NoSuchElementException if no mode has that id.
        val selectionAdapter = MapModeSelectAdapter { selectedMode ->
            val mapModes = mapViewModel.getMapModes()
            val mode = mapModes.first { it.id == selectedMode.id }

            mapViewModel.applyMapMode(mode)
        }

        // Each new current mode rebuilds every item, and only the mode whose id equals it is
        // marked selected; a null state or mode leaves none selected.
        mapViewModel.mobilityMapState.map { it?.currentMode }.observe(viewLifecycleOwner) { currentMode ->
            val mapModes = mapViewModel.getMapModes()
            val newItems = mapModes.map { mapMode -> createModeItem(mapMode, modeSelect.context, currentMode?.id == mapMode.id) }

            selectionAdapter.submitList(newItems)
        }
        modeSelect.adapter = selectionAdapter

        val layerGroup = view.findViewById<Group>(R.id.group_map_overlay_layer)!!
        val layerSelect = view.findViewById<RecyclerView>(R.id.list_map_overlay_layer)!!
        val layerSelectionAdapter = LayerSelectAdapter(::onSettingsChange)

        // Both sources are paired so that a change in either rebuilds the layer list with the
        // latest value of each; either value may be null.
        multiMapLiveData(mapViewModel.liveMapState, mapViewModel.mobilityMapState) { liveMapState, mobilityMapState ->
            Pair(liveMapState, mobilityMapState)
        }.observe(viewLifecycleOwner) {
            val layerItems = buildLayerItems(it.first, it.second)
            layerSelectionAdapter.submitList(layerItems)
            // An empty list hides the whole layer group, so the section never shows without
            // entries.
            layerGroup.isGone = layerItems.isEmpty()
        }

        layerSelect.adapter = layerSelectionAdapter

        // Marks the section titles as headings for accessibility services; the safe call skips a
        // title the layout does not contain.
        view.findViewById<View?>(R.id.text_map_overlay_mode_title)?.let { ViewCompat.setAccessibilityHeading(it, true) }
        view.findViewById<View?>(R.id.text_map_overlay_layer_title)?.let { ViewCompat.setAccessibilityHeading(it, true) }
    }
    
    /**
     * Pins the dialog to the top of the window and stops it from being dismissed by the back key
     * or a tap outside.
     */
    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.createDialog(savedInstanceState)
        dialog.window?.setGravity(Gravity.TOP)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    object MapOverlayFragmentFactory {
        /**
         * Passes on the MapScreen's own arguments, so the overlay builds its MapViewModel from the
         * same bundle as the screen.
         */
        fun MapScreen.create() = MapOverlayFragment().apply { arguments = this@create.requireArguments() }
    }

    private fun createModeItem(mapMode: MapMode, context: Context, isSelected: Boolean): MapModeSelectModel {
        val mapModeId = mapMode.id
        val mapModeName = mapMode.digForName(context)
        // A preview of 0 means none was found. In that case a system map mode gets the normal
        // picture, a system satellite mode gets the satellite picture, and any other mode gets the
        // OSM picture.
        val previewImage = mapMode.previewImage(context).takeIf { it != 0 } ?: if (mapMode.systemModeMap) {
            R.drawable.haf_map_type_normal
        } else if (mapMode.systemModeSatellite) {
            R.drawable.haf_map_type_sat
        } else {
            R.drawable.haf_map_type_osm
        }

        return MapModeSelectModel(mapModeId, mapModeName, previewImage, isSelected)
    }

    /**
     * Entries are added in a fixed order: network, live map, walk circles. Each is added only when
     * its condition holds, so the list may be empty.
     */
    private fun buildLayerItems(
        liveMapState: LiveMapState?,
        mobilityMapState: MobilityMapState?
    ): ArrayList<MapLayerSettingModel> {
        val models = arrayListOf<MapLayerSettingModel>()
        val mapMode = mapViewModel.mapConfiguration.value

        // The network entry needs a network layer in the configuration. It is shown as checked
        // only when the live map state exists and has lineNetworkLayerEnabled.
        mapMode?.networkLayer?.let {
            models += MapLayerSettingModel(
                SETTING_DISPLAY_NETWORK_MAP_ID,
                R.string.haf_livemap_network_layer,
                R.drawable.haf_menu_netzplan_inactive,
                liveMapState != null && liveMapState.lineNetworkLayerEnabled
            )
        }
        // Comparing with true treats a null LiveData value as hidden.
        if (mapViewModel.liveMapButtonVisible.value == true) {
            models += MapLayerSettingModel(
                SETTING_DISPLAY_LIVE_MAP_ID,
                R.string.haf_livemap_show,
                R.drawable.haf_mapplanner_livemap_inactive, liveMapState != null && liveMapState.enabled
            )
        }

        val walkCircles = mapMode?.walkCircles
        // The walk-circle entry needs showToggleButton to be true. Its icon is looked up by
        // resource name, with 0 as the fallback.
        val hasWalkCircleMode = mapMode != null && walkCircles?.showToggleButton == true
        if (hasWalkCircleMode) {
            models += MapLayerSettingModel(
                SETTING_ACCESSIBILITY_CIRCLES_ID,
                R.string.haf_map_walk_circle_switch,
                requireContext().getIconResIdByName(mapMode?.walkCircles?.iconResName, 0),
                mobilityMapState != null && mobilityMapState.walkCirclesEnabled
            )
        }
        return models
    }

    /**
     * Each layer id triggers its own view model call. Only the live map and network entries
     * produce a logging type, so walk-circle toggles are not tracked. For example, switching the
     * network entry on calls setLiveMapFlag(true) and tracks "mobilitymap-layer-added" with type
     * "routemap".
     */
    private fun onSettingsChange(setting: MapLayerSettingModel, isActivated: Boolean) {
        val loggingType = when (setting.id) {
            SETTING_ACCESSIBILITY_CIRCLES_ID -> {
                mapViewModel.setZoomLocked(isActivated)
                null
            }

            SETTING_DISPLAY_LIVE_MAP_ID -> {
                mapViewModel.setSettingsVisible(isActivated)
                "livemap"
            }

            SETTING_DISPLAY_NETWORK_MAP_ID -> {
                mapViewModel.setLiveMapFlag(isActivated)
                "routemap"
            }

            else -> null
        }
        loggingType?.let {
            val event = if (isActivated) {
                "mobilitymap-layer-added"
            } else {
                "mobilitymap-layer-removed"
            }
            Webbug.trackEvent(event, Webbug.Attribute("type", it))
        }
    }

    private companion object {
        /**
         * These ids link the entries built in buildLayerItems to the branches in onSettingsChange.
         */
        const val SETTING_DISPLAY_NETWORK_MAP_ID = "networkMap"
        const val SETTING_DISPLAY_LIVE_MAP_ID = "liveMap"
        const val SETTING_ACCESSIBILITY_CIRCLES_ID = "walkCircles"
    }
}
