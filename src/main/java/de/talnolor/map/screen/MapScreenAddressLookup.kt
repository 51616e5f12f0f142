/*
 * Looks up a name for a map point, then on the main thread either shows it in a location flyout or
 * selects it as the chosen location. It returns without effect if the lookup yields null or the
 * coroutine is no longer active. The popup only appears while the screen is added and the map is
 * expanded.
 */
package de.talnolor.map.screen

import de.talnolor.android.R
import de.talnolor.data.GeoPoint

import app.core.LocationNameLookup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import kotlin.coroutines.coroutineContext

suspend fun MapScreen.mapScreenAddressLookup(point: GeoPoint, showPopup: Boolean) {
    val location = LocationNameLookup.lookupNameAt(requireContext(), point) ?: return
    if (coroutineContext.isActive) {
        // switch to UI thread before accessing UI components
        withContext(Dispatchers.Main) {
            if (showPopup) {
                if (isAdded && viewModel.mapExpanded.value == true) {
                    // substring(4) drops the first four characters of the drawable's entry name.
                    val iconName = resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal).substring(4)
                    MapScreen.showLocationFlyout(this@mapScreenAddressLookup, location.copy(type = 2, iconResource = iconName), 8)
                }
            } else {
                // The picked location is cleared first, then the found one is selected without
                // zooming, and the location job is cancelled.
                viewModel.pickLocation(null)
                viewModel.select(location, true, zoom = false)
                cancelLocationJob()
            }
        }
    }
}
