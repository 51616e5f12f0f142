/*
 * Copies trip search parameters onto a TripSearchRequest. applyParams sets the date, time and
 * period when they are given, then takes one of two paths. An INTERVAL_PUSH request is filled only
 * by the wrapped HciRequestBuilder's fillJourneyRequest. Any other request goes through
 * fillRequest and then gets the live-search flag, context screen, connection counts and start and
 * target station preselections.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.HCIGisProfile
import de.talnolor.hci.model.HCIGisType
import de.talnolor.hci.model.HCIPreselectionNode
import de.talnolor.hci.model.HCIRoutingPreselection
import de.talnolor.hci.model.HCITariffRequest
import de.talnolor.utils.HciInterfaceConfiguration

class ConnectionRequestBuilder(
    configuration: HciInterfaceConfiguration?,
    optionsHandlers: Map<String, HciOptionHandler<*>>,
    request: HCITariffRequest?,
    private val contextScreen: String?
) {

    /**
     * All constructor arguments except contextScreen go only into this builder, which does the
     * option filling.
     */
    private val optionsBuilder = HciRequestBuilder(
        configuration,
        optionsHandlers,
        request
    )

    fun applyParams(request: TripSearchRequest, rp: ConnectionRequestParams) {
        // A null date leaves outDate and outTime as they were.
        rp.date?.let { date ->
            request.outDate = TalnolorConverters.dateToCompact(date)
            request.outTime = TalnolorConverters.formatTime(date, true)
        }

        // A zero or negative period keeps the request's existing period.
        if (rp.period > 0) {
            request.period = rp.period
        }

        if (rp.requestType == ConnectionRequestParams.RequestType.INTERVAL_PUSH) {
            optionsBuilder.fillJourneyRequest(request, rp)
        } else {
            optionsBuilder.fillRequest(request, request, rp)

            request.liveSearch = rp.isSotRequest

            contextScreen?.apply { request.ctxScr = this }

            // A negative count means unset; 0 passes the check, so numB can be set to zero.
            if (rp.numberConnectionsBack >= 0) {
                request.numB = rp.numberConnectionsBack
            }

            if (rp.numberConnectionsForward >= 0) {
                request.numF = rp.numberConnectionsForward
            }

            // Each preferred station becomes one node of a single preselection with GIS type F; an
            // empty list leaves frontPreselectionL unchanged.
            if (rp.preferredStartStations.isNotEmpty()) {
                HCIRoutingPreselection().apply {
                    gisProfile = HCIGisProfile().apply {
                        type = HCIGisType.F
                    }
                    nodes = rp.preferredStartStations.map { location ->
                        HCIPreselectionNode().apply {
                            loc = LocationConverter.toTalnolorLocation(location)
                        }
                    }
                }.let {
                    request.frontPreselectionL = listOf(it)
                }
            }

            // Built the same way as the front preselection, but written to backPreselectionL.
            if (rp.preferredTargetStations.isNotEmpty()) {
                HCIRoutingPreselection().apply {
                    gisProfile = HCIGisProfile().apply {
                        type = HCIGisType.F
                    }
                    nodes = rp.preferredTargetStations.map { location ->
                        HCIPreselectionNode().apply {
                            loc = LocationConverter.toTalnolorLocation(location)
                        }
                    }
                }.let {
                    request.backPreselectionL = listOf(it)
                }
            }
        }
    }
}
