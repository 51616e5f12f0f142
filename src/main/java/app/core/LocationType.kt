/*
 * Lets lint check that an annotated Int is one of the listed Location type constants; with source
 * retention nothing of it remains at runtime.
 */
package app.core

import androidx.annotation.IntDef
import de.talnolor.data.Location

/**
 * An Int holding one of the Location.TYP_ constants.
 */
@IntDef(
    Location.TYP_UNDEFINED, Location.TYP_STATION, Location.TYP_ADRESSE, Location.TYP_POI,
    Location.TYP_COORDINATE, Location.TYP_HAILING_POINT, Location.TYP_MCP, Location.TYP_CURRENT_POS,
    Location.TYP_DUMMY, Location.TYP_CONTACT, Location.TYP_INDOOR
)
@Retention(AnnotationRetention.SOURCE)
annotation class LocationType
