/*
 * Shows a service area screen with a map preview and an OK button. Pressing OK asks the location
 * service for the last known position. When a position arrives, the usage view model ends the
 * usage there, and the screen is hidden either way. The usage view model lives in a store scoped
 * to the activity and this screen's booking tag.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelLazy
import de.talnolor.android.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory

class TierServiceAreaFragment : BaseLoginFragment() {

    // View model kept in a store scoped to the activity and this screen's key
    private val viewModel: UsageViewModel2 by ViewModelLazy(
        UsageViewModel2::class,
        { ViewModelResolver.scopedStore(requireActivity(), this, bookingTag) },
        ViewModelFactoryProducer(this)
    )

    /**
     * Runs at construction, before any view exists.
     */
    init {
        enableDefaultMenuActions()
    }


    /**
     * A null position ends no usage, but the screen is still hidden.
     */
    private fun onPositionChanged(positioning: GeoPositioning?) {
        positioning?.let {
            viewModel.endUsage(
                Location2(
                    it.getLatitudeDouble(),
                    it.getLongitudeDouble()
                )
            )
        }
        viewNavigator.hide()
    }

    override fun createContentView(inflater: LayoutInflater, layout: ConstraintLayout): View {
        val view = inflater.inflate(R.layout.haf_screen_tier_service_area, layout, false)
        val mapPreviewContainer = view.findViewById<FrameLayout>(R.id.map_preview_container)
        val okButton = view.findViewById<Button>(R.id.button_tier_service_area_ok)
        // Without the preview container no map is created and only the button is bound.
        mapPreviewContainer?.let {
            // The map is hidden from accessibility services together with all its child views.
            ViewCompat.setImportantForAccessibility(
                it,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
            val mapScreen = MapScreen.newInstanceWithDefaults("default")
            // This local view model belongs to the map screen and shadows the usage view model
            // field.
            val viewModel = MapViewModel.forScreen(requireActivity(), mapScreen)
            viewModel.postView(null)
            MapLoader.createMapProvider(it.context, "default", "tier").onMapAttached(viewModel)
            // Not on the back stack, so Back does not remove the map; allowing state loss avoids
            // an exception if state was already saved.
            childFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.map_preview_container, mapScreen)
                .commitAllowingStateLoss()
        }

        bindOkButton(okButton)

        return view
    }

    fun bindOkButton(button: Button) {
        button.setOnClickListener { onOkClicked(it) }
    }

    /**
     * The result arrives in a callback, so hiding happens only after the location service answers.
     */
    private fun onOkClicked(view: View) {
        LocationServiceFactory.getLocationService(requireContext())
            .getLastLocation { onPositionChanged(it) }
    }
}
