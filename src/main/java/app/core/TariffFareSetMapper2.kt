/*
 * Converts HCI tariff results into app fare sets and variants. mapFareSets turns the result's fare
 * sets into TariffFareSet objects in result order. mapFareSetRefs then picks from such a list by
 * the info box's indices, so its input must be indexed like the result's fare sets.
 */
package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffInfoBox
import de.talnolor.hci.model.HCITariffRef
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.HCITariffResult
import de.talnolor.hci.model.HCITariffVariant

object TariffFareSetMapper2 {

    @JvmStatic
    fun mapFareSetRefs(fareSets: ArrayList<TariffFareSet>, infoBox: HCITariffInfoBox): ArrayList<TariffFareSet> {
        val fareSetRefL: List<Int> = infoBox.fareSetRefL
        // Each index picks one fare set. Refs [2, 0] give the third and then the first, a repeated
        // index repeats its entry, and an out-of-range index throws IndexOutOfBoundsException.
        return fareSetRefL.mapTo(ArrayList(fareSetRefL.size)) { fareSets[it] }
    }

    @JvmStatic
    fun mapFareSets(result: HCITariffResult, common: HCICommon?, list: List<HCITariffRef>?): ArrayList<TariffFareSet> {
        val fareSetL: List<HCITariffFareSet> = result.fareSetL
        return fareSetL.mapIndexedTo(ArrayList(fareSetL.size)) { i, fareSet ->
            // true if a fare set reference points at this fare set
            val isReferenced = list != null && list.any { it.type == HCITariffRefType.FS && it.fareSetX == i }
            // With a null reference list, refs is null and isReferenced is false. Otherwise refs
            // holds every reference whose fareSetX is i, whatever its type.
            val refs = list?.filterTo(ArrayList()) { it.fareSetX == i }
            TariffFareSetMapper.toTariffFareSet(fareSet, common, isReferenced, refs)
        }
    }

    @JvmStatic
    fun mapVariants(result: HCITariffResult): ArrayList<TariffVariant>? {
        val variantL: List<HCITariffVariant?>? = result.variantL
        // Returns null when the result has no variant list, and a null entry becomes a variant
        // with null text and null context.
        return variantL?.mapTo(ArrayList(variantL.size)) { variant ->
            TariffVariant(variant?.text, variant?.trfCtx)
        }
    }
}
