/*
 * Pulls map data out of an HCI service result. findMapGeometry returns the first geometry found in
 * any geo-feature-details frame, geoFeaturesOf collects every geometry from geo-position frames,
 * and toLocations turns every point of those geo-position features into a Location. Geometries are
 * looked up by index in the result's common geoDataL list and decoded from Base64 JSON. Web links
 * come from a tagged remark in the common remark list. A null result gives null, an empty list or
 * an empty ArrayList.
 */
package app.core

import android.util.Base64
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGeoFeature
import de.talnolor.hci.model.HCIMessageTagType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos
import org.json.JSONObject

class GeoFeatureParser {

    /**
     * The sequence is lazy, so frames after the first one that yields a geometry are never parsed.
     * A details frame with no resolvable geometry gives an empty list, which flatten skips.
     */
    fun findMapGeometry(result: HCIResult?): MapGeometry? {
        result ?: return null
        return result.svcResL
            .asSequence()
            .map { frame -> frame.res }
            .filterIsInstance<HCIServiceResult_GeoFeatureDetails>()
            .mapNotNull { res ->
                res.geoFeature?.let { parseGeometriesOf(it, res.common) }
            }
            .flatten()
            .firstOrNull()
    }

    fun geoFeaturesOf(result: HCIResult?): List<MapGeometry> {
        result ?: return emptyList()

        return result.svcResL
            .asSequence()
            .map { frame -> frame.res }
            .filterIsInstance<HCIServiceResult_GeoFeatureGeoPos>()
            .mapNotNull { res ->
                val geoFeatures = res.geoFeatures.map { parseGeometriesOf(it, res.common) }.flatten()
                // Empty lists would vanish in flatten anyway, so frames whose features resolve no
                // geometry add nothing to the result.
                if (geoFeatures.isEmpty()) null else geoFeatures
            }
            .flatten()
            .toList()
    }
    fun toLocations(result: HCIResult?): ArrayList<Location> {
        val locations = ArrayList<Location>()
        result ?: return locations

        result.svcResL.forEach { frame ->
            val res = frame.res
            // Only geo-position frames are converted; every other result type is ignored.
            if (res is HCIServiceResult_GeoFeatureGeoPos) {
                val multipleLocations = ArrayList<Location>()
                for (geoFeature in res.geoFeatures) {
                    val commonIcon = HciUtils.getItemOrNull(res.common?.icoL, geoFeature.icoX)
                    val iconResId = commonIcon?.res
                    val webUrl = findWebUrl(geoFeature, res.common)

                    // Adds one Location per point, and all of them share the feature's title
                    // (empty if null), icon resource and web URL; a feature with three points
                    // gives three Locations.
                    multipleLocations.addAll(geoFeature.points.map { geoPoint ->
                        Location(
                            geoFeature.title ?: "", 0,
                            HciUtils.toGeoPoint(geoPoint), geoPoint.z, 0,
                            iconResource = iconResId,
                            websiteURL = webUrl
                        )
                    })
                }

                locations.addAll(multipleLocations)
            }
        }

        return locations
    }

    private fun findWebUrl(geoFeature: HCIGeoFeature, common: HCICommon?): String? {
        for (msg in geoFeature.msgL) {
            // Only messages with the geo flyout web tag count. The first whose remark has code
            // WV_URL, txtN WEBVIEW and a non-empty url wins; otherwise the result is null.
            if (msg.tagL.contains(HCIMessageTagType.RES_GEO_FLY_WEB)) {
                val remark = HciUtils.getItemOrNull(common?.remL, msg.remX)

                if (remark != null && remark.code == "WV_URL" && remark.txtN == "WEBVIEW") {
                    if (!remark.url.isNullOrEmpty()) {
                        return remark.url
                    }
                }
            }
        }
        return null
    }

    private fun parseGeometriesOf(geoFeature: HCIGeoFeature, common: HCICommon?): ArrayList<MapGeometry> {
        val featureGeometries = ArrayList<MapGeometry>()

        val geometries = common?.geoDataL
        // Each geoDataXL entry is an index into common.geoDataL. Entries for which getItemOrNull
        // yields nothing, or any entry when there is no common list, are skipped.
        geoFeature.geoDataXL.forEach { geoDataIndex ->
            val mapGeometry = when {
                geometries == null -> null
                else -> {

                    HciUtils.getItemOrNull(geometries, geoDataIndex)?.let { geoData ->
                        val id = geoFeature.id
                        // The geometry payload is Base64-encoded JSON. Malformed data makes
                        // Base64.decode or JSONObject throw, and nothing here catches it.
                        val type = JSONObject(String(Base64.decode(geoData.data, Base64.DEFAULT)))
                        val title = geoFeature.title
                        val webUrl = findWebUrl(geoFeature, common)
                        // The location name is looked up with the feature's icon index, not its
                        // id.
                        val locationName = HciUtils.getLocationNameById(common, geoFeature.icoX)

                        MapGeometry(id, type, title, webUrl, locationName)
                    }
                }
            }

            if (mapGeometry != null) {
                featureGeometries.add(mapGeometry)
            }
        }

        return featureGeometries
    }
}
