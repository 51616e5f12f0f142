/*
 * Converts an HCI tariff fare set into a TariffFareSet, collecting its messages and mapping each
 * fare through TariffInfoMapper.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffRef
import de.talnolor.hci.model.HCITariffRefType

object TariffFareSetMapper {
    @JvmStatic
    fun toTariffFareSet(
        hciTariffFareSet: HCITariffFareSet,
        common: HCICommon?,
        anyTravellers: Boolean,
        possibleRefs: ArrayList<HCITariffRef>?
    ): TariffFareSet {
        val info = ArrayList<MessageEntry>()
        // Messages are only resolved when common data is present; otherwise the info list stays
        // empty.
        if (common != null) {
            HciUtils.addMessages(info, hciTariffFareSet.getMsgL(), common, false, null)
        }
        // A fare is treated as having travellers when anyTravellers is set or any F-type ref
        // points at its index; for example, a ref with fareX 2 marks the third fare.
        val infos = hciTariffFareSet.getFareL().mapIndexed { idx, item ->
            TariffInfoMapper.toTariffInfo(
                common,
                item,
                anyTravellers || possibleRefs?.any {
                    it.getType() == HCITariffRefType.F && it.getFareX() == idx
                } ?: false,
                possibleRefs
            )
        }

        // The icon lambda is evaluated at once, and a missing FSecRefX or TSecRefX index is passed
        // as -1.
        return TariffFareSet(
            info,
            hciTariffFareSet.getName(),
            hciTariffFareSet.getDesc(),
            infos.toMutableList(),
            lazy(TariffFareIconLambda(hciTariffFareSet, common)).value,
            hciTariffFareSet.getFSecRefX()?.toInt() ?: -1,
            hciTariffFareSet.getTSecRefX()?.toInt() ?: -1,
        )
    }
}
