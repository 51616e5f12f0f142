/*
 * Converts external favorite locations into Location and SmartLocation values. STATION maps to
 * type 1, POI to type 3 and any other type to 2, and the coordinates, icon and id fields are
 * carried over.
 */
package de.talnolor.data.history

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

internal fun HAFExternalFavoriteLocation.toLocation(): Location {
    return Location(name,
            when (type) {
                HAFExternalFavoriteLocationType.STATION -> 1
                HAFExternalFavoriteLocationType.POI -> 3
                else -> 2
            },
            GeoPoint(latitude, longitude),
            iconResource = iconResource, remoteId = tupleId, externalObjectId = objectId,
            externalReferenceId = externalReferenceId, poiCategory = poiCategory)
}

internal fun HAFExternalFavoriteLocation.toSmartLocation(): SmartLocation {
    return SmartLocation(toLocation(), title)
}
