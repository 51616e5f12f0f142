/*
 * Sends Webbug analytics events and screen views for map use: location selection, map display, map
 * screens and flyout display. Each function is static and stateless, and turns its input into a
 * tracking string. Location selection and flyout display always send one event. Map display and
 * map screens send at most one, and inputs they don't match send nothing.
 */
package app.core

import androidx.fragment.app.FragmentActivity

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.pojo.MapMode
import de.talnolor.tracking.Webbug

import java.util.Locale

object MapTrackingHelper {

    @JvmStatic
    fun trackLocationSelected(event: LocationGeoEvent) {
        // Numeric location type codes map to names, and any other code is tracked as "unknown".
        val locationType = when (event.location.type) {
            1 -> "station"
            2 -> "address"
            3 -> "poi"
            4 -> "coordinate"
            else -> "unknown"
        }
        val attributeType = Webbug.Attribute("type", locationType)

        // POIs and stations add detail to the type attribute, so a station with productMask 5 is
        // tracked as "station-5". Other types reuse the plain attribute built above.
        when (locationType) {
            "poi" -> Webbug.trackEvent(
                "map-location-selected",
                Webbug.Attribute(
                    "type",
                    "poi-${event.location.iconName}"
                )
            )

            "station" -> Webbug.trackEvent(
                "map-location-selected",
                Webbug.Attribute(
                    "type",
                    "station-${event.location.productMask}"
                )
            )

            else -> Webbug.trackEvent("map-location-selected", attributeType)
        }
    }


    @JvmStatic
    fun trackMapDisplayed(mode: MapMode, layers: MapTileLayers?) {
        when {
            mode.systemModeMap -> {
                val attrs = arrayOf(Webbug.Attribute("type", "native-map"))
                Webbug.trackEvent("mobilitymap-displayed", *attrs)
            }

            mode.systemModeSatellite -> {
                val attrs = arrayOf(Webbug.Attribute("type", "native-satellite"))
                Webbug.trackEvent("mobilitymap-displayed", *attrs)
            }

            // Reached only when neither system mode is set. It sends the lowercased mode id unless
            // that id equals the layers' id. A null layers gives a null id, which never equals
            // mode.id, so the event is sent.
            layers?.id != mode.id -> {
                val attrs = arrayOf(Webbug.Attribute("type", mode.id.lowercase(Locale.getDefault())))
                Webbug.trackEvent("mobilitymap-displayed", *attrs)
            }
        }
    }


    @JvmStatic
    fun trackMapScreen(activity: FragmentActivity, configKey: String) {
        when (configKey) {
            "trafficnews" -> {
                Webbug.trackScreen(
                    activity,
                    "trafficnews-main"
                )
            }

            "mobilitymap" -> {
                Webbug.trackScreen(
                    activity,
                    "mobilitymap-main"
                )
            }

            "livemap" -> {
                Webbug.trackScreen(
                    activity,
                    "livemap-main"
                )
            }

            else -> Unit
        }
    }

    @JvmStatic
    fun trackFlyoutDisplayed(provider: MapFlyout) {
        // Map planner flyouts get their own event. Others send their tracking type lowercased,
        // with underscores turned into hyphens, so "PUBLIC_TRANSPORT" becomes "public-transport".
        if (provider.getFlyoutType() === TalnolorDataTypes.FlyoutType.MAP_PLANNER) {
            Webbug.trackEvent("mapplanner-flyout-displayed")
        } else {
            val typeTracking = provider.trackingFlyoutType.lowercase(Locale.getDefault())
                .replace("_".toRegex(), "-")
            Webbug.trackEvent(
                "mapflyout-displayed",
                Webbug.Attribute("type", typeTracking)
            )
        }
    }
}
