/*
 * Converts an HCI tariff fare into a TariffFare. Messages, the icon and external content are
 * resolved against the optional common data. Filter properties are collected as string lists.
 * Tickets are mapped with a selected flag, and a single fare ticket is used when the fare lists
 * none.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFare
import de.talnolor.hci.model.HCITariffRef
import de.talnolor.hci.model.HCITariffRefType

object TariffInfoMapper {

    fun toTariffInfo(
        hciCommon: HCICommon?,
        fare: HCITariffFare,
        fromPrice: Boolean,
        references: ArrayList<HCITariffRef>?
    ): TariffFare {
        val messages = mutableListOf<MessageEntry>()
        if (hciCommon != null) {
            HciUtils.addMessages(messages, fare.msgL, hciCommon, false, null)
        }

        val filter = HashMap<String, List<String>?>()
        if (fare.filterProps != null) {
            // Keys exist only when filterProps is set, and each value stays null when its list is
            // absent.
            filter["REDUCTION"] = fare.filterProps?.cardL?.map { it.toString() }
            filter["TRAVELLER"] = fare.filterProps?.typePersL?.map { it.toString() }
            filter["USAGE"] = fare.filterProps?.usageL?.map { it.toString() }
            filter["COMFORT"] = fare.filterProps?.classL?.map { it.toString() }
        }

        var tickets = fare.ticketL.mapIndexed { index, ticket ->
            val selected = if (fromPrice) true else references?.any { ref -> ref.type == HCITariffRefType.T && ref.ticketX == index } ?: false
            TicketMapper.createTicket(ticket, hciCommon, selected)
        }
        if (tickets.isEmpty()) {
            tickets = arrayListOf(TicketMapper.createFareTicket(fare, hciCommon, fromPrice, filter))
        }

        return TariffFare(
            messages, fare.name, fare.desc, fare.dtl,
            hciCommon?.icoL?.let { HciUtils.getItemOrNull(it, fare.icoX) }?.res,
            tickets, TariffPriceConverter.toTariffPrice(fare.price),
            ContentConverter.toExternalContent(fare.extCont, hciCommon),
            ContentConverter.toExternalContent(fare.infoExt, hciCommon),
            filter,
            fare.isFromPrice,
            if (fare.fSecRefX != null) fare.fSecRefX.toInt() else -1,
            if (fare.tSecRefX != null) fare.tSecRefX.toInt() else -1)
    }

}
