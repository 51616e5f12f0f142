/*
 * Turns tariff request parameters into an HCI request carrying a single tariff search frame. The
 * request is built through the inherited factory, which gets the constructor's version, language,
 * authentication, configuration and client.
 */
package app.core

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_TariffSearch
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

import java.util.LinkedList

class TariffSearchClient(
	version: String,
	language: String,
	authentication: HciInterfaceAuthentication,
	configuration: HciInterfaceConfiguration,
	client: HciInterfaceClient
) : HciRequestFactory(version, language, authentication, configuration, client) {

	val service: TariffResultFinder get() = TariffResultFinder

	fun createTariffRequest(params: TalnolorTariffRequestParams): HCIRequest {
		val serviceReq = HCIServiceRequest_TariffSearch().also { req ->
			req.dep = LocationConverter.toTalnolorLocation(params.origin)
			req.arr = LocationConverter.toTalnolorLocation(params.destination)
			// Date and time both come from params.date, so a null date leaves both fields null.
			req.travelDate = params.date?.let { date -> TalnolorConverters.dateToCompact(date) }
			req.travelTime = params.date?.let { time -> TalnolorConverters.formatTime(time, true) }
			// The tariff context is passed through unchanged.
			req.trfCtx = params.tariffContext
		}

		val method = HCIServiceRequestFrame().apply {
			this.meth = HCIServiceMethod.TARIFF_SEARCH
			this.req = serviceReq
		}

		// The frame list passed to the factory holds only this one tariff search frame.
		return buildRequestWithList(LinkedList(listOf(method)))
	}

}
