package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffInfoBoxGroup

object TariffInfoMapper2 {

    internal fun buildTariffInfoBoxGroup(tariffInfoBoxGroup: HCITariffInfoBoxGroup,
                                         common: HCICommon,
                                         fareSets: ArrayList<FareSet?>): TariffInfoBoxGroup {
        val infos = ArrayList<Text>()
        // Gathers the group's messages into infos, resolved against common.
        HciUtils.addMessages(infos, tariffInfoBoxGroup.msgL, common, false, null)
        val info = ArrayList<TariffInfo>()
        // Boxes keep their source order, and every box is built against the same shared fareSets.
        for (hciTariffInfoBox in tariffInfoBoxGroup.tariffInfoBoxL) {
            info.add(buildTariffInfo(common, fareSets, hciTariffInfoBox))
        }
        return TariffInfoBoxGroup(tariffInfoBoxGroup.caption, infos, info)
    }
}
