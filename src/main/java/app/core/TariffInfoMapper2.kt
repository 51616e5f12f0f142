/*
 * Maps an HCI tariff info box group to a TariffInfoBoxGroup, resolving its messages and each of
 * its boxes against the shared common data and fare sets.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffInfoBoxGroup

object TariffInfoMapper2 {

    internal fun buildTariffInfoBoxGroup(tariffInfoBoxGroup: HCITariffInfoBoxGroup,
                                         common: HCICommon,
                                         fareSets: ArrayList<TariffFareSet>): TariffInfoBoxGroup {
        val infos = ArrayList<MessageEntry>()
        HciUtils.addMessages(infos, tariffInfoBoxGroup.msgL, common, false, null)
        val info = ArrayList<TariffInfoBox>()
        // Boxes keep the order of tariffInfoBoxL; an empty list yields a group with no boxes, but
        // its messages and caption are still kept.
        for (hciTariffInfoBox in tariffInfoBoxGroup.tariffInfoBoxL) {
            info.add(buildTariffInfo(common, fareSets, hciTariffInfoBox))
        }
        return TariffInfoBoxGroup(infos, tariffInfoBoxGroup.caption, info)
    }
}
