/*
 * A bottom sheet of map layer controls: a material toggle, switches for live map, network and walk
 * circles, and a close button. The constructor inflates the layout and attaches listeners. When
 * the view is attached, it reads the view model configuration and the layer settings to decide
 * which switch groups are shown and to set their checked state. Checked-change listeners write the
 * new state back into the settings, while the click listeners on the live map and network switches
 * only send tracking events. mapViewModel and layerSettings must be assigned before the view is
 * attached, because the attach step reads both.
 */
package de.talnolor.maps.view

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import core.app.map.settings.LayerSettings
import core.app.ui.ResourceUtils
import core.app.ui.ViewUtils
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.MultiStateToggleButton

open class MapMaterialBottomSheet : FrameLayout {
    lateinit var mapViewModel: MapViewModel

    lateinit var layerSettings: LayerSettings
    private var materialToggle: MultiStateToggleButton? = null
    private var liveMapButton: CompoundButton? = null
    private var networkButton: CompoundButton? = null
    private var walkCirclesButton: CompoundButton? = null
    /**
     * Called by onCloseClicked; while it is null, close taps do nothing.
     */
    private var closeClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.haf_view_map_bottom_sheet, this)

        materialToggle = findViewById(R.id.button_map_material)

        liveMapButton = findViewById(R.id.button_map_live_map)
        // The checked-change listener updates the settings, and the click listener only records
        // the tracking event.
        liveMapButton?.let {
            it.setOnCheckedChangeListener(LiveMapCheckedListener())
            it.setOnClickListener(
                MapLayerClickListener(
                    it,
                    "livemap"
                )
            )
        }

        networkButton = findViewById(R.id.button_map_network)
        networkButton?.let {
            it.setOnCheckedChangeListener(NetworkCheckedListener())
            it.setOnClickListener(
                MapLayerClickListener(
                    it,
                    "routemap"
                )
            )
        }

        walkCirclesButton = findViewById(R.id.button_map_walk_circles)
        // Has no click listener, so toggling walk circles sends no tracking event.
        walkCirclesButton?.setOnCheckedChangeListener(WalkCircleCheckedListener())

        findViewById<View>(R.id.image_map_flyout_close)?.setOnClickListener {
            onCloseClicked(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val featureViewModel = mapViewModel.configuration.value

        if (liveMapButton != null) {
            // A null liveMapAvailable counts as unavailable. Setting isChecked fires
            // LiveMapCheckedListener when the state changes, which writes the same value back.
            val enableLiveMapToggle = layerSettings.liveMapAvailable.value == true
            ViewUtils.setVisible(findViewById<View>(R.id.group_map_live_map), enableLiveMapToggle)
            if (enableLiveMapToggle) {
                liveMapButton?.isChecked = layerSettings.liveMapEnabled
            }
        }
        if (networkButton != null) {
            // The network group is shown only when a configuration exists and it has a network
            // config.
            val enableNetworkToggle = featureViewModel != null && featureViewModel.networkConfig() != null
            ViewUtils.setVisible(findViewById<View>(R.id.group_map_network), enableNetworkToggle)
            if (enableNetworkToggle) {
                networkButton?.isChecked = layerSettings.networkLayer.enabled
            }
        }
        if (walkCirclesButton != null) {
            val imageView = findViewById<ImageView>(R.id.group_map_walk_circles_image)
            if (imageView != null && featureViewModel != null && featureViewModel.walkCircleConfig() != null) {
                imageView.setImageResource(
                    ResourceUtils.getResourceId(
                        context,
                        featureViewModel.walkCircleConfig().iconResName,
                        0
                    )
                )
            }
            // A missing configuration or walk circle config hides the group.
            val displayToggleButton =
                featureViewModel?.walkCircleConfig()?.showToggleButton == true
            ViewUtils.setVisible(findViewById<View>(R.id.group_map_walk_circles), displayToggleButton)

            if (displayToggleButton) {
                // Null walk circle settings leave the switch unchecked.
                walkCirclesButton?.isChecked =
                    mapViewModel.walkCircleSettings.value?.enabled == true
            }
        }
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        this.closeClickListener = listener
    }

    private fun onCloseClicked(view: View) {
        closeClickListener?.onClick(view)
    }

    private inner class LiveMapCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            layerSettings.setLiveMapEnabled(isChecked)
        }
    }

    private inner class NetworkCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // The flag is set first and update is called afterwards so the layer applies the new
            // state.
            layerSettings.networkLayer.enabled = isChecked
            layerSettings.networkLayer.update()
        }
    }

    private inner class WalkCircleCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val settings = mapViewModel.walkCircleSettings.value
            // With null settings the switch changes nothing; otherwise it notifies listeners with
            // the key "WALK_CIRCLE".
            settings?.let { it.enabled = isChecked; it.notifyChanged("WALK_CIRCLE") }
        }
    }

    private class MapLayerClickListener(
        val button: Checkable,
        val layerType: String
    ) : OnClickListener {
        /**
         * CompoundButton toggles itself before calling the click listener, so isChecked is already
         * the new state. For example, tapping the unchecked live map switch sends
         * "mobilitymap-layer-added" with type "livemap".
         */
        override fun onClick(view: View) {
            Webbug.trackEvent(
                if (button.isChecked)
                    "mobilitymap-layer-added"
                else
                    "mobilitymap-layer-removed",
                Webbug.Attribute("type", layerType)
            )
        }
    }
}
