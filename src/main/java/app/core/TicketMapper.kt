/*
 * Builds TariffTicket objects from HCI tariff data. Price and external content are converted
 * through TariffPriceConverter and ContentConverter. A ticket is shown in the overview only when
 * it can serve as a via ticket.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffTicket

object TicketMapper {
    fun createTicket(
        ticket: HCITariffTicket,
        common: HCICommon?,
        canBeUsedAsViaTicket: Boolean
    ) = TariffTicket(
        null,
        name = ticket.name,
        description = ticket.desc,
        price = TariffPriceConverter.toTariffPrice(ticket.price),
        externalContentObject = ContentConverter.toExternalContent(ticket.extCont, common),
        details = ticket.dtl,
        buttonText = null,
        showInOverview = canBeUsedAsViaTicket,
        filterProperties = null
    )

    /**
     * Unlike createTicket, fare tickets take their button text from the external content's text,
     * which is null when extCont is null. They also carry the given filter properties.
     */
    fun createFareTicket(
        ticket: HCITariffFare,
        common: HCICommon?,
        canBeUsedAsViaTicket: Boolean,
        properties: HashMap<String, List<String>?>?
    ) = TariffTicket(
        null,
        name = ticket.name,
        description = ticket.desc,
        price = TariffPriceConverter.toTariffPrice(ticket.price),
        externalContentObject = ContentConverter.toExternalContent(ticket.extCont, common),
        details = ticket.dtl,
        buttonText = ticket.extCont?.text,
        showInOverview = canBeUsedAsViaTicket,
        filterProperties = properties
    )
}
