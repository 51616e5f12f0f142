/*
 * Pans the map once per newly shown flyout provider so that the selected location is not hidden
 * behind the collapsed flyout. onProviderShown arms the flag, except for TrainJourneyFlyout. The
 * first non-dragging onSlide then uses it up, but only when the flyout's provider differs from the
 * one last passed to setProvider.
 */
package app.core

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.MapFlyout
import java.lang.ref.WeakReference

class FlyoutMoveToCenterCallback(
    private val viewScreen: ViewGroup,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    private val locationManager: FootwalkMarker
) : Flyout.FlyoutListenerAdapter() {

    private var shouldMoveToCenter = false
    /**
     * Held weakly so the callback does not keep a flyout provider alive, and it starts from the
     * view model's current flyout.
     */
    private var lastProvider: WeakReference<MapFlyout?> = WeakReference(mapViewModel.flyoutValue)

    override fun onProviderShown(flyout: Flyout, provider: MapFlyout) {
        shouldMoveToCenter = provider !is TrainJourneyFlyout
    }

    override fun onSlide(flyout: Flyout, state: Flyout.State, slideOffset: Int) {
        // Only react if the flyout does not show the last set provider
        if (flyout.getProvider() != lastProvider.get()) {

            //no animation for a TrainJourneyFlyout or if it already ran
            if (!shouldMoveToCenter) return
            //no animation while dragging
            if (state == Flyout.State.DRAGGING) return

            //animation just only once
            shouldMoveToCenter = false

            // The flag is already cleared, so if the first settled state is not COLLAPSED, the
            // single chance passes without moving the map.
            if (state == Flyout.State.COLLAPSED) {
                val mapContainer = viewScreen.findViewById<View>(R.id.frag_map_container) ?: return
                val geoPoint =
                    mapViewModel.selection.value?.location?.geoPoint
                        ?: return
                val location = mapComponent.toPixels(geoPoint, null) ?: return
                val mapRect = Rect()
                mapContainer.getGlobalVisibleRect(mapRect)
                val offset = viewScreen.resources.getDimensionPixelSize(R.dimen.haf_flyout_move_location_to_center_margin)
                val markerHeight = locationManager.markerDiameter / 2
                // The test uses half the marker diameter. With top 100, y 900 and half-marker 20,
                // the marker reaches 1020. With bottom 1200, slide 150 and margin 40, the limit is
                // 1010, so it zooms.
                if (mapRect.top + location.y + markerHeight > mapRect.bottom - slideOffset - offset) {
                    // Keeps the current zoom level and only moves the view to the point.
                    mapViewModel.zoomTo(
                        ZoomPositionBuilder()
                            .setBoundsValue(geoPoint)
                            .setZoomValue(mapComponent.zoomLevel)
                            .setIsAnimated(true)
                    )
                }
            }
        }
    }

    fun setProvider(provider: MapFlyout?) {
        this.lastProvider = WeakReference(provider)
    }
}
