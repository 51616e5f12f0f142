/*
 * Holds map planner settings for kotlinx.serialization under the fixed type and field names given
 * by @SerialName. The three inherited properties live in @Transient backing fields, so they are
 * left out of the serialized form and come back as null, false and false after decoding.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("de.talnolor.planner.MapPlannerConfiguration")
class MapPlannerConfiguration(
    @Transient
    private var nextLocation2: Int? = null,
    @Transient
    private var autoStartSearch2: Boolean = false,
    @Transient
    private var offline2: Boolean = false,
    @SerialName("showRequestHeader")
    var showRequestHeader: Boolean = true,
    @SerialName("locationToShow")
    var locationToShow: Location? = null,
    @SerialName("positionToZoom")
    var positionToZoom: ZoomPositionBuilder? = null,
    @SerialName("showLocationAnimating")
    var showLocationAnimating: Boolean = false,
    @SerialName("importantRequestParams")
    var importantRequestParams: Boolean = true
): TripPlannerConfiguration() {
    /**
     * Reads and writes go straight to the transient field, so a value set here is lost on a
     * serialize and deserialize round trip.
     */
    override var nextLocation: Int?
        get() = nextLocation2
        set(value) {
            nextLocation2 = value
        }

    override var autoStartSearch: Boolean
        get() = autoStartSearch2
        set(value) {
            autoStartSearch2 = value
        }

    override var offline: Boolean
        get() = offline2
        set(value) {
            offline2 = value
        }

    /**
     * Only switches the flag off, from its default of true; it comes back on only by assigning the
     * public var.
     */
    fun clearImportantRequestParams() {
        importantRequestParams = false
    }

    fun clearShowRequestHeader() {
        showRequestHeader = false
    }
}
