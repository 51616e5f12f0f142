/*
 * Builds an HCI SHARE_TRIP service request for a connection, carrying its reconstruction key and
 * one share mode converted from the ShareChannel. The version, language, authentication,
 * configuration and client go straight to HciBaseRequest, whose buildServiceRequest wraps the
 * request.
 */
package app.core

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareTrip
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareTripRequestBuilder(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciBaseRequest(version, language, authentication, configuration, client) {
    @JvmField val tripRequestCache = ShareTripResultParser()

    fun createShareTripRequest(connection: Connection, mode: ShareChannel): HCIRequest {
        val request = HCIServiceRequest_ShareTrip().apply {
            setCtxRecon(connection.reconstructionKey)
            setModes(listOf(HciBaseRequest.Companion.toShareMode(mode)))
        }

        return buildServiceRequest(request, HCIServiceMethod.SHARE_TRIP)
    }
}
