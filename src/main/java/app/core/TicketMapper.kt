package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffTicket

object TicketMapper {
    /**
     * Plain tariff tickets get no description and no properties; both are null.
     */
    fun createTicket(
        ticket: HCITariffTicket,
        common: HCICommon?,
        canBeUsedAsViaTicket: Boolean
    ) = TariffTicket(
        null,
        shortName = ticket.name,
        shortDescription = ticket.desc,
        priceInfo = TariffPriceConverter.convert(ticket.price),
        extCont = ExternalContentParser.toExternalContent(ticket.extCont, common),
        detailsLink = ticket.dtl,
        description = null,
        canBeUsedAsViaTicket = canBeUsedAsViaTicket,
        properties = null
    )

    /**
     * Fare tickets take their description from the external content text, which is null when
     * extCont is absent, and keep the given properties.
     */
    fun createFareTicket(
        ticket: HCITariffFare,
        common: HCICommon?,
        canBeUsedAsViaTicket: Boolean,
        properties: HashMap<String, String>?
    ) = TariffTicket(
        null,
        shortName = ticket.name,
        shortDescription = ticket.desc,
        priceInfo = TariffPriceConverter.convert(ticket.price),
        extCont = ExternalContentParser.toExternalContent(ticket.extCont, common),
        detailsLink = ticket.dtl,
        description = ticket.extCont?.text,
        canBeUsedAsViaTicket = canBeUsedAsViaTicket,
        properties  = properties
    )
}
