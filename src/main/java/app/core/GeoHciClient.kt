/*
 * Builds HCI geo feature requests on top of the shared request factory. Position searches take a
 * bounding rectangle. That rectangle is either spanned by a journey request's from and to points
 * or given directly along with an optional query, provider and feature type. Detail searches take
 * a single feature id. Each method fills a service request object and passes it to
 * buildServiceRequest with the matching service method.
 */
package app.core

import de.talnolor.data.GeoRect
import de.talnolor.hci.model.HCIGeoFeatureTypeSelection
import de.talnolor.hci.model.HCIGeoSelection
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureDetails
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class GeoHciClient(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciRequestFactory(
    version,
    language,
    authentication,
    configuration,
    client
) {
    val requestHelper = GeoFeatureParser()
    fun createGeoPosRequest(journeyRequest: JourneyRequest): HCIRequest {
        val select = HCIGeoSelection()
        select.rect = HciUtils.toHciGeoRect(GeoRect(journeyRequest.fromPoint, journeyRequest.toPoint))
        val geoPosRequest = HCIServiceRequest_GeoFeatureGeoPos()
        geoPosRequest.geoSelect = select
        // A mode of zero or below leaves maxResults unset; a mode of 5, for example, sets
        // maxResults to 5.
        if (journeyRequest.mode > 0) {
            geoPosRequest.maxResults = journeyRequest.mode
        }
        return buildServiceRequest(geoPosRequest, HCIServiceMethod.GEO_FEATURE_GEO_POS)
    }

    fun createGeoPosRequest(
        bounds: GeoRect,
        query: String?,
        provider: String?,
        queryType: AreaType?
    ): HCIRequest {
        val geoPosRequest = HCIServiceRequest_GeoFeatureGeoPos()
        val select = HCIGeoSelection()
        select.rect = HciUtils.toHciGeoRect(bounds)
        geoPosRequest.geoSelect = select
        geoPosRequest.query = query
        geoPosRequest.provider = provider
        // With no type given, no type selection is attached, so the request is not narrowed by
        // feature type.
        if (queryType != null) {
            val typeSelection = HCIGeoFeatureTypeSelection()
            typeSelection.type = queryType.toGeoFeatureType()
            geoPosRequest.typeSelect = typeSelection
        }
        return buildServiceRequest(geoPosRequest, HCIServiceMethod.GEO_FEATURE_GEO_POS)
    }

    fun createGeoDetailsRequest(geoFeatureId: String?): HCIRequest {
        val sr = HCIServiceRequest_GeoFeatureDetails()
        sr.id = geoFeatureId
        return buildServiceRequest(sr, HCIServiceMethod.GEO_FEATURE_DETAILS)
    }
}
