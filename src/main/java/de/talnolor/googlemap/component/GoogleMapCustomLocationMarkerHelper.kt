/*
 * Replaces the map's built-in my-location layer with a flat custom bitmap marker and an accuracy
 * circle tinted with the accent color. start() turns the built-in layer off and adds both objects
 * hidden at 0,0. It then activates the rotation sensor, so each location it reports goes through
 * updateLocation, which moves, rotates and reveals them. stop() deactivates the sensor and removes
 * both objects. It turns the built-in layer back on only with fine-location permission. start()
 * returns early while a marker exists, so stop() must run before a later start() can add new
 * objects.
 */
package de.talnolor.googlemap.component

import android.Manifest
import android.graphics.Bitmap
import android.location.Location

import androidx.core.graphics.ColorUtils

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.utils.hasPermission
internal class GoogleMapCustomLocationMarkerHelper(
    /**
     * Custom location marker to display.
     */
    val icon: Bitmap,
    /**
     * Color used for some elements of the current position marker.
     */
    val accentColor: Int
) : GoogleMapMyLocationMarkerRotationHelper() {

    private var locationMarker: Marker? = null
    private var accuracyCircle: Circle? = null

    /**
     * Before start() or after stop() both references are null and this does nothing. The circle
     * radius is the location's accuracy in meters, so accuracy 12.5f gives a radius of 12.5.
     */
    fun updateLocation(data: Location) {
        val position = LatLng(data.latitude, data.longitude)

        locationMarker?.also {
            it.position = position
            it.rotation = data.bearing
            it.isVisible = true
        }
        accuracyCircle?.also {
            it.center = position
            it.radius = data.accuracy.toDouble()
            it.isVisible = true
        }
    }

    override fun onBearingUpdateModeChanged(mode: BearingUpdateMode) {
        // ignored
    }

    override fun start() {
        if (locationMarker != null) {
            return
        }

        googleMap.isMyLocationEnabled = false

        // The marker is centered on the position and drawn flat. It stays invisible until the
        // first update replaces the 0,0 placeholder.
        locationMarker = googleMap.addMarker(
            MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        icon
                    )
                )
                .anchor(0.5f, 0.5f)
                .flat(true)
                .zIndex(10000f)
                .position(LatLng(0.0, 0.0))
                .visible(false)
        )
        accuracyCircle = googleMap.addCircle(
            CircleOptions()
                .fillColor(ColorUtils.setAlphaComponent(accentColor, 50))
                .strokeWidth(2.5f)
                .strokeColor(accentColor)
                .zIndex(10001f)
                .center(LatLng(0.0, 0.0))
                .visible(false)
        )
        rotationSensor?.apply {
            reset()
            activate { updateLocation(it) }
        }
    }

    override fun stop() {
        // only re-enable my location if we have permission for it. Make sure all markers are removed in any case.
        context?.also {
            if (it.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                googleMap.isMyLocationEnabled = true
            }
        }
        rotationSensor?.deactivate()
        locationMarker?.remove()
        // Nulling both references lets a later start() pass its guard and add fresh objects.
        locationMarker = null
        accuracyCircle?.remove()
        accuracyCircle = null
    }
}
