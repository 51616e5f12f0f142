/*
 * Fills a view stub with the tariff location header layout and binds a stop flyout view model for
 * the given location. It then asks for the last known position, and applyPosition stores that
 * point in the view model and refreshes the distance display.
 */
package app.core

import android.content.Context
import android.view.ViewStub
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver

/* header creator — inflates the location header of tariff screens and updates it with the last known position. */
class LocationHeaderInflater(
    private val context: Context,
    private val location: Location
) : ViewStubInflater() {
    override fun inflate(headerStub: ViewStub) {
        headerStub.setLayoutResource(R.layout.haf_tariff_header_location)
        val lv = headerStub.inflate().findViewById<LocationView>(R.id.location_head)
        // If the inflated layout lacks the view, nothing is bound and no position is requested. A
        // null position later changes nothing.
        if (lv != null) {
            val vm = StopLocationFlyout(context, location)
            lv.viewModel = vm
            SimpleCurrentPositionResolver(context).getLastPosition { pos ->
                applyPosition(vm, lv, pos)
            }
        }
    }
    companion object {
        fun applyPosition(vm: StopLocationFlyout, lv: LocationView, pos: GeoPositioning?) {
            if (pos != null) {
                vm.setGeoPoint(pos.point)
                lv.updateDistanceView()
            }
        }
    }
}
