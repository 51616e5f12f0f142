/*
 * Converts an HCI tariff info box into the app's TariffInfoBox. Messages, fare set references,
 * icon and price are resolved against the shared common data.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffInfoBox

fun buildTariffInfo(hciCommon: HCICommon, fareSets: ArrayList<TariffFareSet>, tariffInfoBox: HCITariffInfoBox): TariffInfoBox {
    val messages = mutableListOf<MessageEntry>()

    HciUtils.addMessages(messages, tariffInfoBox.msgL, hciCommon, false, null)

    val infoBoxes: MutableList<TariffFareSet>? = TariffFareSetMapper2.mapFareSetRefs(fareSets, tariffInfoBox)

    // The icon index is used only inside icoL's bounds; with 3 icons, index 3 or -1 gives no icon.
    val icon = tariffInfoBox.icoX?.takeIf { iconIndex -> hciCommon.icoL.size > iconIndex && iconIndex >= 0 }?.let { iconIndex -> hciCommon.icoL[iconIndex] }

    val tariffPrice = tariffInfoBox.price?.let { TariffPriceConverter.toTariffPrice(it) }

    // Missing section reference indices become -1.
    return TariffInfoBox(messages, infoBoxes, tariffInfoBox.title, ContentConverter.toExternalContent(tariffInfoBox.extCont, hciCommon), tariffInfoBox.subline, tariffInfoBox.description, icon?.res, tariffPrice, tariffInfoBox.fSecRefX ?: -1, tariffInfoBox.tSecRefX ?: -1)
}
