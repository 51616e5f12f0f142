/*
 * Builds HCI service requests that share a location, using the version, language, authentication,
 * configuration and client handed on to the base request class. Each call builds a fresh request
 * object.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareLocationClient(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciBaseRequest(version, language, authentication, configuration, client) {
    @JvmField val builder = ShareLocationParser()

    fun createShareLocationRequest(location: Location, time: CalendarTime?, exportMode: ShareChannel): HCIRequest {
        val shareLocationRequest = HCIServiceRequest_ShareLocation()
        // The action and the forwarding flag are the same fixed values for every request.
        shareLocationRequest.setAct(HCIShareLocationAction.SRV)
        shareLocationRequest.setFrwd(false)
        // Time and date come from the same calendar time, or both stay null when none is given.
        shareLocationRequest.setTime(if (time != null) HciUtils.formatDate(time) else null)
        shareLocationRequest.setDate(if (time != null) HciUtils.formatHciDate(time) else null)
        shareLocationRequest.setLoc(LocationConverter.toTalnolorLocation(location))
        // Exactly one share mode is sent, derived from the chosen export channel.
        shareLocationRequest.setModes(listOf(toShareMode(exportMode)))

        return buildServiceRequest(shareLocationRequest, HCIServiceMethod.SHARE_LOCATION)
    }
}
