/*
 * Fetches map geometries for a geo feature within the bounding rectangle of the given points,
 * sending the feature's query, provider and type.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MapGeometry
import de.talnolor.maps.pojo.GeoFeature

suspend fun GeoFeature.fetchMapGeometries(context: Context, area: List<GeoPoint>): List<MapGeometry>? {
    val hciAccess = HciConfigFactory.createGeoHciClient(context)
    // Any exception while building, sending or parsing the request yields null.
    return runCatching {
        val request = hciAccess.createGeoPosRequest(GeoRect.fromBounds(area), query, provider, type)
        val hciResult = HciClient(context, 0).requestSuspend(request)
        hciAccess.requestHelper.geoFeaturesOf(hciResult)
    }.getOrNull()
}
